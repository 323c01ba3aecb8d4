/*
 * Gathers string constants that name stored settings, such as connection, display, tip and
 * per-vehicle protocol choices. The class has no behaviour: other code reads and writes values
 * under these texts. Every value here is a distinct text, so no two constants can address the same
 * stored entry. Keep that true when adding keys.
 */
package com.belbelor.belbelor.config;

public class SharedPreferenceKeys {
    /**
     * Only the text value matters to stored data. Renaming the constant is harmless, but changing
     * the string orphans anything already saved under the old text.
     */
    public static final String PROTOCOL = "protocol";
    public static final String BLUETOOTH_BLE_KEY = "bluetooth_ble_preference";
    public static final String BLUETOOTH_BLE_NAME = "bluetooth_ble_name";

    public static final String SCREEN_ON = "screen_on";
    public static final String LANGUAGE = "language";
    public static final String IMPERIAL_UNITS_KEY = "imperial_units_preference";
    /**
     * The stored text ends in 1 while the constant name does not. Code must use the constant and
     * never retype the name as a literal, or it will miss the entry.
     */
    public static final String SCAN_DATA = "scan_data1";
    public static final String LOOKUP_HISTORY = "lookup_history";
    public static final String FIRMWARE_VERSION = "firmware_version";
    public static final String DEVICE_NAME = "device_name";
    public static final String VIN = "vin";
    public static final String VERSION = "version";
    public static final String IS_DB_OK = "is_db_ok";
    public static final String TIPS_ON = "tips_on";
    public static final String TIP_HOME = "tip_home";
    public static final String TIP_ACTIVE = "tip_active";
    public static final String TIP_VCI = "tip_vci";
    public static final String TIP_LIVE = "tip_live";
    public static final String SPLASH_IMAGE_PATH = "splash_image_path";
    public static final String SPLASH_IMAGE_URL = "splash_image_url";
    public static final String IS_UPGRADE = "is_upgrade";

    /**
     * Per-make, per-module protocol keys. The first make has eight keys, a plain key and a
     * TYPE_CAN key for each of its four modules. The next two makes have five and four keys with
     * one per module, so looking up a TYPE_CAN variant for them has no constant to use.
     */
    public static final String FORD_ABS_PROTOCOL = "ford_abs_protocol";
    public static final String FORD_ABS_TYPE_CAN_PROTOCOL = "ford_abs_type_can_protocol";
    public static final String FORD_PCM_PROTOCOL = "ford_pcm_protocol";
    public static final String FORD_PCM_TYPE_CAN_PROTOCOL = "ford_pcm_type_can_protocol";
    public static final String FORD_SRS_PROTOCOL = "ford_srs_protocol";
    public static final String FORD_SRS_TYPE_CAN_PROTOCOL = "ford_srs_type_can_protocol";
    public static final String FORD_TCM_PROTOCOL = "ford_tcm_protocol";
    public static final String FORD_TCM_TYPE_CAN_PROTOCOL = "ford_tcm_type_can_protocol";
    public static final String TOYOTA_ABS_PROTOCOL = "toyota_abs_protocol";
    public static final String TOYOTA_ENGINE_PROTOCOL = "toyota_engine_protocol";
    public static final String TOYOTA_ENGINE_AND_ECT_PROTOCOL = "toyota_engine_and_ect_protocol";
    public static final String TOYOTA_SRS_PROTOCOL = "toyota_srs_protocol";
    public static final String TOYOTA_TCM_PROTOCOL = "toyota_tcm_protocol";
    public static final String CHEVROLET_ABS_PROTOCOL = "chevrolet_abs_protocol";
    public static final String CHEVROLET_PCM_PROTOCOL = "chevrolet_pcm_protocol";
    public static final String CHEVROLET_SRS_PROTOCOL = "chevrolet_srs_protocol";
    public static final String CHEVROLET_TCM_PROTOCOL = "chevrolet_tcm_protocol";
}
