window.bitcoin = window.bitcoin || {};
