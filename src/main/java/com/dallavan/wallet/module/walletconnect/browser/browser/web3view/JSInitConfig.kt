/*
 * Builds the JavaScript source that a web view injects to set up in-page wallet providers. The
 * five-argument overload creates a VTRX object and an Ethereum provider from the given addresses,
 * chain id and RPC URLs, puts them on window globals, and installs a window.webkit.messageHandlers
 * table whose handlers all forward the JSON-stringified message to a `trust` object's postMessage.
 * The three-argument overload configures a provider on the `trustwallet` global, sends its
 * messages through window.trust, asks for accounts at once, and announces the provider through
 * EIP-6963 events with an icon read from an app asset. Both scripts call constructors that must
 * already exist on the page, so they only work after those libraries have loaded.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser.web3view

import android.util.Base64
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.FileUtils
import java.nio.charset.StandardCharsets

object JSInitConfig {
    /**
     * The trx address and RPC URL go only to window.VTRX, and the others only to the Ethereum
     * provider. The address is also set as web3's default account, so calls that give no sender
     * use it. The leading semicolon ends any unterminated statement in script that comes before
     * this one.
     */
    @JvmStatic
    fun loadInitJs(
        trxAddress: String,
        trxRpcUrl: String,
        address: String,
        chainId: Int,
        rpcUrl: String
    ): String {
        // Every handler, from requestAccounts to tronweb_trx_sign, forwards its message in the
        // same way. Native code therefore has to tell requests apart by the message content, not
        // by which handler was called.
        return """
        ;
        const vtrx = new window.VTRX({
            address: "$trxAddress",
            rpcUrl: "$trxRpcUrl"
        });
        window.vtrx = vtrx;

        const provider = new window.Trust({
            address: "$address",
            chainId: $chainId,
            rpcUrl: "$rpcUrl"
        });
        provider.isViaWallet = true;
        window.ethereum = provider;
        window.web3 = new window.Web3(provider);
        window.web3.eth.defaultAccount = "$address";

        window.chrome = {
            webstore: {}
        };
        window.webkit = {
            messageHandlers: {
                requestAccounts: {
                    postMessage: (message) =>{
                        trust.postMessage(JSON.stringify(message))
                    }
                },
                eth_requestAccounts:{
                    postMessage: (message) =>{
                        trust.postMessage(JSON.stringify(message))
                    }
                },
                enable:{
                    postMessage: (message) =>{
                        trust.postMessage(JSON.stringify(message))
                    }
                },
                switchEthereumChain:{
                    postMessage: (message) =>{
                        trust.postMessage(JSON.stringify(message))
                    }
                },
                signMessage: {
                    postMessage: (message) =>{
                        trust.postMessage(JSON.stringify(message))
                    }
                },
                signPersonalMessage:{
                    postMessage: (message) =>{
                        trust.postMessage(JSON.stringify(message))
                    }
                },
                signTransaction:{
                    postMessage: (message) =>{
                        trust.postMessage(JSON.stringify(message))
                    }
                },
                signTypedMessage: {
                    postMessage: (message) =>{
                        trust.postMessage(JSON.stringify(message))
                    }
                },
                ecRecover: {
                    postMessage: (message) =>{
                        trust.postMessage(JSON.stringify(message))
                    }
                },
                tronweb_trx_sign: {
                    postMessage: (message) =>{
                        trust.postMessage(JSON.stringify(message))
                    }
                }
            }
        };
        """
    }

    /**
     * chainId is inserted as a bare number and rpcUrl as a quoted string. The script runs
     * eth_requestAccounts as soon as it loads and takes a new crypto.randomUUID on each run. It
     * sends the announce event again on every eip6963:requestProvider, so listeners that attach
     * later still find the provider.
     */
    @JvmStatic
    fun loadInitJs(address: String, chainId: Int, rpcUrl: String): String {
        return """
        (function() {
            var config = {                
                ethereum: {
                    chainId: $chainId,
                    rpcUrl: "$rpcUrl"
                },
            };
            trustwallet.ethereum = new trustwallet.Provider(config);
            trustwallet.postMessage = (json) => {
                window.trust.postMessage(JSON.stringify(json));
            }
            window.ethereum = trustwallet.ethereum;
            ethereum.request({ method: 'eth_requestAccounts' })
            
            const EIP6963Icon =
                'data:image/svg+xml;base64,${getEIP6963Icon()}';

            const info = {
              uuid: crypto.randomUUID(),
              name: 'Sample Purse',
              icon: EIP6963Icon,
              rdns: 'example.samplepurse',
            };

            const announceEvent = new CustomEvent('eip6963:announceProvider', {
              detail: Object.freeze({ info, provider: ethereum }),
            });

            window.dispatchEvent(announceEvent);

            window.addEventListener('eip6963:requestProvider', () => {
               window.dispatchEvent(announceEvent);
            });
           
        })();
        """
    }

    /**
     * Reads the SVG asset as text and Base64-encodes its UTF-8 bytes with NO_WRAP, because a
     * newline would break the single-quoted JS string that holds the data URI. If the read returns
     * null or no content, the data URI gets no payload.
     */
    private fun getEIP6963Icon(): String {
        val content =
            FileUtils.readAssetJsonData(AppModule.provideContext(), "drawable/app_logo.svg").orEmpty()
        return if (content.isEmpty()) {
            ""
        } else {
            Base64.encodeToString(content.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP)
        }
    }
}
