/*
 * Stand-in for the DApp browser's injected EVM and TRON providers: window.Trust (EIP-1193, window.ethereum)
 * and window.VTRX (window.vtrx), which the app's page script (web3view/JSInitConfig) constructs. Own code,
 * written from how the app calls them: a request goes to the page's webkit.messageHandlers[name] as
 * {name, id, object} (the page script forwards it to the native "trust" bridge, JSInterface); the browser
 * answers with provider.sendResponse(id, result) or provider.sendError(id, message), and gives the account
 * with provider.setAddress(address). The build packs this file into the app's raw resources.
 */
(function (window) {
    var trustwallet = window.trustwallet = window.trustwallet || {};

    /** Requests to the wallet, each a promise settled by the wallet's answer to its id. */
    function Requests() {
    }

    Requests.prototype.post = function (name, object) {
        var self = this;
        var id = self.nextId = (self.nextId || 0) + 1;
        self.pending = self.pending || {};
        return new Promise(function (resolve, reject) {
            self.pending[id] = {resolve: resolve, reject: reject};
            self.postMessage({name: name, id: id, object: object || {}});
        });
    };

    Requests.prototype.postMessage = function (message) {
        window.webkit.messageHandlers[message.name].postMessage(message);
    };

    Requests.prototype.settle = function (id, how, value) {
        var request = this.pending && this.pending[id];
        if (request) {
            delete this.pending[id];
            request[how](value);
        }
    };

    Requests.prototype.sendResponse = function (id, result) {
        this.settle(id, "resolve", result);
    };

    Requests.prototype.sendError = function (id, message) {
        var error = new Error(message);
        error.code = 4001;
        this.settle(id, "reject", error);
    };

    trustwallet.Requests = Requests;

    /** The EIP-1193 provider; the legacy enable/send/sendAsync serve web3.js (window.Web3). */
    function Trust(config) {
        this.chainId = "0x" + Number(config.chainId).toString(16);
        this.networkVersion = String(config.chainId);
        this.rpcUrl = config.rpcUrl;
        this.selectedAddress = null;
        this.listeners = {};
    }

    Trust.prototype = Object.create(Requests.prototype);

    Trust.prototype.setAddress = function (address) {
        this.selectedAddress = address;
        this.emit("accountsChanged", [address]);
    };

    Trust.prototype.accounts = function () {
        return this.selectedAddress ? [this.selectedAddress] : [];
    };

    Trust.prototype.request = function (args) {
        var params = args.params || [];
        switch (args.method) {
            case "eth_requestAccounts":
                return this.post("requestAccounts");
            case "eth_accounts":
                return Promise.resolve(this.accounts());
            case "eth_coinbase":
                return Promise.resolve(this.selectedAddress);
            case "eth_chainId":
                return Promise.resolve(this.chainId);
            case "net_version":
                return Promise.resolve(this.networkVersion);
            case "eth_sign":
                return this.post("signMessage", {data: params[1]});
            case "personal_sign":
                return this.post("signPersonalMessage", {data: params[0]});
            case "eth_signTypedData_v3":
            case "eth_signTypedData_v4":
                var typed = params[1];
                return this.post("signTypedMessage", {data: typeof typed === "string" ? typed : JSON.stringify(typed)});
            case "eth_sendTransaction":
                return this.post("signTransaction", params[0]);
            case "wallet_switchEthereumChain":
                return this.post("switchEthereumChain", params[0]).then(function () {
                    return null;
                });
            case "personal_ecRecover":
                return this.post("ecRecover", {message: params[0], signature: params[1]});
            default:
                return this.rpc(args.method, params);
        }
    };

    /** What the wallet does not answer itself goes to the chain's node. */
    Trust.prototype.rpc = function (method, params) {
        return fetch(this.rpcUrl, {
            method: "POST",
            headers: {"Content-Type": "application/json"},
            body: JSON.stringify({jsonrpc: "2.0", id: 1, method: method, params: params})
        }).then(function (response) {
            return response.json();
        }).then(function (answer) {
            if (answer.error) throw answer.error;
            return answer.result;
        });
    };

    Trust.prototype.enable = function () {
        return this.request({method: "eth_requestAccounts"});
    };

    Trust.prototype.sendAsync = function (payload, callback) {
        this.request(payload).then(function (result) {
            callback(null, {jsonrpc: "2.0", id: payload.id, result: result});
        }, function (error) {
            callback(error);
        });
    };

    /** send(method, params) gives a promise; web3.js's synchronous send(payload) only what is known here. */
    Trust.prototype.send = function (method, params) {
        if (typeof method === "string") return this.request({method: method, params: params});
        if (typeof params === "function") return this.sendAsync(method, params);
        var known = {eth_accounts: this.accounts(), eth_coinbase: this.selectedAddress,
            eth_chainId: this.chainId, net_version: this.networkVersion};
        return {jsonrpc: "2.0", id: method.id, result: known[method.method]};
    };

    Trust.prototype.isConnected = function () {
        return true;
    };

    Trust.prototype.on = function (event, listener) {
        (this.listeners[event] = this.listeners[event] || []).push(listener);
        return this;
    };

    Trust.prototype.removeListener = function (event, listener) {
        var list = this.listeners[event] || [];
        if (list.indexOf(listener) >= 0) list.splice(list.indexOf(listener), 1);
        return this;
    };

    Trust.prototype.emit = function (event, value) {
        (this.listeners[event] || []).forEach(function (listener) {
            listener(value);
        });
    };

    /** TRON's provider: the account, and the signing of a transaction or a message. */
    function VTRX(config) {
        this.rpcUrl = config.rpcUrl;
        this.address = null;
    }

    VTRX.prototype = Object.create(Requests.prototype);

    VTRX.prototype.setAddress = function (address) {
        this.address = address;
    };

    VTRX.prototype.request = function (args) {
        if (args.method === "tron_requestAccounts") return this.post("requestAccounts");
        return Promise.reject(new Error("Unsupported method " + args.method));
    };

    /** Gives the transaction with its signature added. */
    VTRX.prototype.sign = function (transaction) {
        return this.post("tronweb_trx_sign", transaction);
    };

    VTRX.prototype.signMessage = function (message) {
        return this.post("tronweb_trx_sign", message);
    };

    window.Trust = Trust;
    window.VTRX = VTRX;
})(window);
