package com.ixlaren.memobile.voiplib

/**voip call 启动成功*/
const val VOIP_CODE_START_SUCCESS = 0

/**voip call 启动失败，正在运行中*/
const val VOIP_CODE_START_IS_RUNNING = 1
