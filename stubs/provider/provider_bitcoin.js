/*
 * Stand-in for the DApp browser's injected Bitcoin provider, trustwallet.BtcProvider, which the app's page
 * script (provider/BitcoinProvider.loadInitJs) constructs with {address, publicKey, network} and exposes as
 * window.bitcoin. Own code, written from how BitcoinProvider answers: a request goes to
 * trustwallet.postMessage as {name, id, object} (the page script forwards it to the native "_tw_" bridge),
 * the answer comes back by sendResponse(id, result) or sendError(id, message), the account as
 * "address,publicKey,network". Built on trustwallet.Requests of provider.js, which the browser loads first.
 */
(function (window) {
    var trustwallet = window.trustwallet;

    function BtcProvider(config) {
        this.config = config;
        this.accounts = [];
        this.publicKey = "";
    }

    BtcProvider.prototype = Object.create(trustwallet.Requests.prototype);

    BtcProvider.prototype.postMessage = function (message) {
        trustwallet.postMessage(message);
    };

    BtcProvider.prototype.requestAccounts = function () {
        var self = this;
        return this.post("requestAccounts", {network: this.config.network}).then(function (answer) {
            var parts = String(answer).split(",");
            self.accounts = [parts[0]];
            self.publicKey = parts[1];
            return self.accounts;
        });
    };

    BtcProvider.prototype.getAccounts = function () {
        return Promise.resolve(this.accounts);
    };

    BtcProvider.prototype.getPublicKey = function () {
        return Promise.resolve(this.publicKey);
    };

    BtcProvider.prototype.getNetwork = function () {
        return Promise.resolve(this.config.network);
    };

    BtcProvider.prototype.switchNetwork = function (network) {
        return this.post("switchNetwork", {network: network});
    };

    BtcProvider.prototype.signMessage = function (message) {
        return this.post("signMessage", {data: message});
    };

    /** The PSBT as hex; gives the signed one. */
    BtcProvider.prototype.signPsbt = function (psbtHex) {
        return this.post("signPsbt", {data: psbtHex});
    };

    trustwallet.BtcProvider = BtcProvider;
})(window);
