package com.dallavan.wallet.model.filter

/**
 * Transaction list filter. type: 0 all, -1 transfer, 1 receipt, 2 contract; status: 0 all;
 * beginTime and endTime in seconds, 0 when not set; timeType: 0 all time, 1-3 preset ranges,
 * -1 a custom range; gte: the least amount shown.
 */
class FilterData(
    var type: Int = 0,
    var status: Int = 0,
    var beginTime: Int = 0,
    var endTime: Int = 0,
    var timeType: Int = 0,
    var gte: Float = 0f
)
