package com.dallavan.wallet.module.find.staking.node

import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.staking.node.NodeDetail

// node detail result
class NodeDetailResultType : TypeToken<HttpResult<NodeDetail?>?>()
