/*
 * Lists the push backends, each pairing its supported keys with a string filter, a label and a
 * lambda that builds its PushCreator.
 */
package com.ixlaren.memobile.push

enum class PushCreatorConfig(
    internal val supportPushKeys: MutableList<String>,
    internal val filter: (String) -> Boolean,
    internal val description: String,
    internal val creator: () -> PushCreator
) {
    NO_PUSH(mutableListOf("no-push"), { true }, "不设置推送", { NOPushCreator() }),
    /**
     * NO_PUSH and XG accept any string; OPPO and VIVO accept only their exact lowercase name.
     */
    XG(mutableListOf("xinge", "huawei", "xiaomi", "meizu"), { true }, "信鸽推送", { XGPushCreator() }),
    OPPO(mutableListOf("oppo"), { "oppo" == it }, "OPPO推送", { OPPOPushCreator() }),
    VIVO(mutableListOf("vivo"), { "vivo" == it }, "VIVO推送", { VIVOPushCreator() });

}
