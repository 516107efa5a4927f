/*
 * Enumerates string keys for ad formats, mediation, revenue and platform fields, each holding its
 * literal text in value; the constant name keeps the KEY_ prefix, so callers needing the text must
 * read value.
 */
package com.galvivo.adiz

enum class AdizKeys(val value: String) {
    KEY_admob("admob"),
    KEY_advertising_id("advertising_id"),
    KEY_appid("appid"),
    KEY_app_open("app_open"),
    KEY_banner("banner"),
    KEY_currency("currency"),
    KEY_form("form"),
    KEY_hive_key("hive_key"),
    KEY_id("id"),
    KEY_info("info"),
    KEY_is_test("is_test"),
    KEY_interstitial("interstitial"),
    KEY_key("key"),
    KEY_meta("meta"),
    KEY_mediation_id("mediation_id"),
    KEY_mediation_key("mediation_key"),
    KEY_native("native"),
    KEY_pid("pid"),
    KEY_platform("platform"),
    KEY_revenue("revenue"),
    KEY_rewarded("rewarded"),
    KEY_rewarded_interstitial("rewarded_interstitial"),
    KEY_transaction_id("transaction_id"),
    KEY_unit("unit"),
    KEY_unit_key("unit_key"),
}
