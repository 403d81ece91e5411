package com.walletconnect

// Includes the dependent modules and registers fe2, be2 and pe6 as singletons in the root scope.
val walletConnectModuleImpl: m54.() -> Unit = {
  f(ae0.a(), fn5.a(), vo5.a())

  val rootScopeRegistry = gx5.e
  val kind = od3.Singleton

  val historyFactory = qg6(s10(rootScopeRegistry.a(), fe2::class, null, JsonRpcHistoryDefinition, kind, emptyList()))
  g(historyFactory)
  if (e()) {
    // h runs only when e() is true; g and ce3 run for every factory either way. The same pattern
    // repeats for be2 and pe6.
    h(historyFactory)
  }
  ce3(this, historyFactory)

  val batchFactory = qg6(s10(rootScopeRegistry.a(), be2::class, null, JsonRpcBatchDefinition, kind, emptyList()))
  g(batchFactory)
  if (e()) {
    h(batchFactory)
  }
  ce3(this, batchFactory)

  val signFactory = qg6(s10(rootScopeRegistry.a(), pe6::class, null, SignProtocolDefinition, kind, emptyList()))
  g(signFactory)
  if (e()) {
    // SignProtocolDefinition resolves fe2, so fe2 must stay registered in this module.
    h(signFactory)
  }
  ce3(this, signFactory)
}
