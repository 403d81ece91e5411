package com.dallavan.wallet.module.find.staking.node

import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.model.response.staking.node.NodeDetailData

// node detail data
class NodeDetailDataType : TypeToken<NodeDetailData?>()
