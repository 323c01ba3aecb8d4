/*
 * Fills the command table by building one CmdInfo per row and passing each to CmdInfoService.save,
 * all inside one static init call that has no branches, loops or return value. Rows carry a
 * sequential integer id from 0 to 262 and a four-character hex command string. Several rows can
 * share one command: a row with an empty short label comes first, and the rows that fill in its
 * values follow it directly. Each row pairs a snake-case name, a short label and a unit with the
 * same minimum and maximum given twice as strings, followed by trailing integer and boolean flags
 * whose patterns are noted row by row. The only shared state is the service reference fetched once
 * at the start of init.
 */
package com.belbelor.belbelor.utils.db;

import com.belbelor.belbelor.model.CmdInfo;

/**
 * Holds only the static init method and no fields, so nothing here needs an instance.
 */
public class CmdDbUtil {
    /**
     * Saves 263 rows in one pass, in ascending id order. It never reads or checks what the service
     * already holds, so what a second call does, whether it duplicates, overwrites or rejects
     * rows, rests entirely on save.
     */
    public static void init() {
        // Fetched once and reused for every save below, so all 263 rows go through the same
        // service reference.
        CmdInfoService cmdInfoService = CmdInfoService.instance();
        // Mode 01 PIDs; entries with an empty short name are group headers for multi-value PIDs
        cmdInfoService.save(new CmdInfo(0, "0103", "fuel_system_status", "FUELSYS", "", 0, "", "",
                false, "", "", 3, 0, 3, false, 1, false, 0, 0));
        // Positional layout, read from the rows themselves, in 19 arguments: id, command, name,
        // short label, unit, a small integer, min and max strings, a boolean that is true exactly
        // when those strings are non-empty, the same min and max again, three integers, false, 1
        // or 2, a boolean, a digit count and one last integer. Here 0.0 and 100.0 have one
        // decimal, and the eighteenth argument is 1.
        cmdInfoService.save(new CmdInfo(1, "0104", "calculated_engine_load_value", "LOAD PCT", "%", 0, "0.0", "100.0",
                true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        // Every row whose unit is ℃ passes 1 as the sixth argument. The whole-number range -40 to
        // 215 goes with 0 in the eighteenth argument, and the last argument is also 0.
        cmdInfoService.save(new CmdInfo(2, "0105", "engine_coolant_temperature", "ECT", "℃", 1, "-40", "215",
                true, "-40", "215", 1, 1, 3, false, 1, false, 0, 0));
        // Unranged value rows such as FUELSYS use 3, 0, 3 for the twelfth to fourteenth arguments;
        // header rows like this one keep the 1, 1, 3 of ranged rows. Headers are the only rows
        // whose seventeenth argument is true, and they carry 1 where their children carry 2.
        cmdInfoService.save(new CmdInfo(3, "0106", "short_term_fuel_trim_b1_or_b3", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        // Reuses command 0106 from the header above and passes 2 as the sixteenth argument. The
        // range -100.0 to 99.2 has one decimal, which matches the 1 in the eighteenth argument.
        cmdInfoService.save(new CmdInfo(4, "0106", "short_term_fuel_trim_bank1", "SHRTFT1", "%", 0, "-100.0", "99.2",
                true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        // Banks 1 and 3 share command 0106, so they are two sibling rows under one header rather
        // than two commands; each has its own short label.
        cmdInfoService.save(new CmdInfo(5, "0106", "short_term_fuel_trim_bank3", "SHRTFT3", "%", 0, "-100.0", "99.2",
                true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        // Same three-row shape as 0106: a header with empty strings and false, then one child per
        // bank, each with the -100.0 to 99.2 range.
        cmdInfoService.save(new CmdInfo(6, "0107", "long_term_fuel_trim_b1_or_b3", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(7, "0107", "long_term_fuel_trim_bank1", "LONGFT1", "%", 0, "-100.0", "99.2",
                true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(8, "0107", "long_term_fuel_trim_bank3", "LONGFT3", "%", 0, "-100.0", "99.2",
                true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        // Commands 0108 and 0109 repeat the 0106/0107 shape for banks 2 and 4. Ids 3 to 14
        // therefore form four groups of three rows.
        cmdInfoService.save(new CmdInfo(9, "0108", "short_term_fuel_trim_b2_or_b4", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(10, "0108", "short_term_fuel_trim_bank2", "SHRTFT2", "%", 0, "-100.0", "99.2",
                true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(11, "0108", "short_term_fuel_trim_bank4", "SHRTFT4", "%", 0, "-100.0", "99.2",
                true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(12, "0109", "long_term_fuel_trim_b2_or_b4", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(13, "0109", "long_term_fuel_trim_bank2", "LONGFT2", "%", 0, "-100.0", "99.2",
                true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(14, "0109", "long_term_fuel_trim_bank4", "LONGFT4", "%", 0, "-100.0", "99.2",
                true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        // Unit kPa goes with 3 in the sixth argument here, but MAP and BARO pass 4 and the
        // absolute evap row passes 8, so the sixth argument does not follow the unit string alone.
        // The last argument here is 1.
        cmdInfoService.save(new CmdInfo(15, "010A", "fuel_pressure_gauge", "FP", "kPa", 3, "0", "765",
                true, "0", "765", 1, 1, 3, false, 1, false, 0, 1));
        // A kPa row with 4 in the sixth argument. Its range 0.0 to 255.0 has one decimal, so the
        // eighteenth argument is 1, and the last argument is 1.
        cmdInfoService.save(new CmdInfo(16, "010B", "intake_manifold_absolute_pressure", "MAP", "kPa", 4, "0.0", "255.0",
                true, "0.0", "255.0", 1, 1, 3, false, 1, false, 1, 1));
        // The range 0 to 16383 has no decimals, so the eighteenth argument is 0. The unit rpm
        // pairs with 0 in the sixth argument, as the turbocharger rpm rows do later.
        cmdInfoService.save(new CmdInfo(17, "010C", "engine_rpm", "RPM", "rpm", 0, "0", "16383",
                true, "0", "16383", 1, 1, 3, false, 1, false, 0, 0));
        // The only row with 5 in the sixth argument and the only one whose unit is km/h.
        cmdInfoService.save(new CmdInfo(18, "010D", "vehicle_speed", "VSS", "km/h", 5, "0", "255",
                true, "0", "255", 1, 1, 3, false, 1, false, 0, 0));
        // A signed range, -64.0 to 63.5, with one decimal. The unit ° pairs with 0 in the sixth
        // argument.
        cmdInfoService.save(new CmdInfo(19, "010E", "timing_advance_for_cylinder", "SPARKADV", "°", 0, "-64.0", "63.5",
                true, "-64.0", "63.5", 1, 1, 3, false, 1, false, 1, 0));
        cmdInfoService.save(new CmdInfo(20, "010F", "intake_air_temperature", "IAT", "℃", 1, "-40", "215",
                true, "-40", "215", 1, 1, 3, false, 1, false, 0, 0));
        // Unit g/s pairs with 6 in the sixth argument, here and in both mass air flow children of
        // 0166. The range strings 0.00 and 655.35 have two decimals, matching the 2 in the
        // eighteenth argument.
        cmdInfoService.save(new CmdInfo(21, "0110", "mass_air_flow_rate", "MAF", "g/s", 6, "0.00", "655.35",
                true, "0.00", "655.35", 1, 1, 3, false, 1, false, 2, 1));
        cmdInfoService.save(new CmdInfo(22, "0111", "absolute_throttle_position", "TP", "%", 0, "0.0", "100.0",
                true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        // Each command from 0114 to 011B gets a header and two children: a fuel trim with one
        // decimal, then a voltage from 0.000 to 1.275 with three decimals. That makes 24 rows, ids
        // 23 to 46.
        cmdInfoService.save(new CmdInfo(23, "0114", "live_bank1_sensor1", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(24, "0114", "o2_bank1_sensor1_short_term_fuel_trim", "SHRTFT B1S1", "%", 0,
                "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        // 0.000 to 1.275 has three decimals, so the eighteenth argument is 3. The last argument is
        // 0, like the trim row before it.
        cmdInfoService.save(new CmdInfo(25, "0114", "o2_bank1_sensor1_oxygen_sensor_voltage", "O2SB1S1", "V", 0,
                "0.000", "1.275", true, "0.000", "1.275", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(26, "0115", "live_bank1_sensor2", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(27, "0115", "o2_bank1_sensor2_short_term_fuel_trim", "SHRTFT B1S2", "%", 0,
                "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(28, "0115", "o2_bank1_sensor2_oxygen_sensor_voltage", "O2SB1S2", "V", 0,
                "0.000", "1.275", true, "0.000", "1.275", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(29, "0116", "live_bank1_sensor3", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(30, "0116", "o2_bank1_sensor3_short_term_fuel_trim", "SHRTFT B1S3", "%", 0,
                "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(31, "0116", "o2_bank1_sensor3_oxygen_sensor_voltage", "O2SB1S3", "V", 0,
                "0.000", "1.275", true, "0.000", "1.275", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(32, "0117", "live_bank1_sensor4", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(33, "0117", "o2_bank1_sensor4_short_term_fuel_trim", "SHRTFT B1S4", "%", 0,
                "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(34, "0117", "o2_bank1_sensor4_oxygen_sensor_voltage", "O2SB1S4", "V", 0,
                "0.000", "1.275", true, "0.000", "1.275", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(35, "0118", "live_bank2_sensor1", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(36, "0118", "o2_bank2_sensor1_short_term_fuel_trim", "SHRTFT B2S1", "%", 0,
                "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(37, "0118", "o2_bank2_sensor1_oxygen_sensor_voltage", "O2SB2S1", "V", 0,
                "0.000", "1.275", true, "0.000", "1.275", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(38, "0119", "live_bank2_sensor2", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(39, "0119", "o2_bank2_sensor2_short_term_fuel_trim", "SHRTFT B2S2", "%", 0,
                "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(40, "0119", "o2_bank2_sensor2_oxygen_sensor_voltage", "O2SB2S2", "V", 0,
                "0.000", "1.275", true, "0.000", "1.275", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(41, "011A", "live_bank2_sensor3", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(42, "011A", "o2_bank2_sensor3_short_term_fuel_trim", "SHRTFT B2S3", "%", 0,
                "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(43, "011A", "o2_bank2_sensor3_oxygen_sensor_voltage", "O2SB2S3", "V", 0,
                "0.000", "1.275", true, "0.000", "1.275", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(44, "011B", "live_bank2_sensor4", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(45, "011B", "o2_bank2_sensor4_short_term_fuel_trim", "SHRTFT B2S4", "%", 0,
                "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(46, "011B", "o2_bank2_sensor4_oxygen_sensor_voltage", "O2SB2S4", "V", 0,
                "0.000", "1.275", true, "0.000", "1.275", 1, 1, 3, false, 2, false, 3, 0));
        // Has a unit but no range, so it takes the unranged pattern: empty min and max strings,
        // false, and 3, 0, 3 in place of 1, 1, 3.
        cmdInfoService.save(new CmdInfo(47, "011F", "run_time_since_engine_start", "RUNTM", "seconds", 0, "", "",
                false, "", "", 3, 0, 3, false, 1, false, 0, 0));
        // Unit km pairs with 2 in the sixth argument, here and for the distance since codes were
        // cleared. Both are unranged.
        cmdInfoService.save(new CmdInfo(48, "0121", "distance_traveled_while_mil_is_activated", "MIL DIST", "km", 2,
                "", "", false, "", "", 3, 0, 3, false, 1, false, 0, 0));
        // Shares the short label FP with command 010A. Short labels are therefore not unique
        // across the table; FRP (0123, 0159, 016D) and EVAP VP (0132, 0154) repeat the same way.
        // The range 0.000 to 5177.270 has three decimals.
        cmdInfoService.save(new CmdInfo(49, "0122", "fuel_rail_pressure_relative_to_manifold_vacuum", "FP", "kPa", 3,
                "0.000", "5177.270", true, "0.000", "5177.270", 1, 1, 3, false, 1, false, 3, 1));
        // Whole-number range 0 to 655350 with 0 in the eighteenth argument and 1 in the last. The
        // same range and label return for 0159 and under 016D.
        cmdInfoService.save(new CmdInfo(50, "0123", "fuel_rail_pressure", "FRP", "kPa", 3, "0", "655350",
                true, "0", "655350", 1, 1, 3, false, 1, false, 0, 1));
        // The name wide_range_o2s is reused by sixteen headers, 0124 to 012B and 0134 to 013B, so
        // the name alone does not single out a row; the command string and the id tell them apart.
        cmdInfoService.save(new CmdInfo(51, "0124", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        // Unit λ pairs with 0 in the sixth argument. The range 0.000 to 1.999 has three decimals,
        // matching the 3 in the eighteenth argument.
        cmdInfoService.save(new CmdInfo(52, "0124", "wide_range_o2s_bank1_sensor1_equivalence_ratio", "LAMBDA B1S1", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        // The short label O2SB1S1 matches the voltage row under 0114 and the current row under
        // 0134. The range here, 0.000 to 7.999, is wider than the 0.000 to 1.275 voltage range of
        // 0114.
        cmdInfoService.save(new CmdInfo(53, "0124", "wide_range_o2s_bank1_sensor1_voltage", "O2SB1S1", "V", 0,
                "0.000", "7.999", true, "0.000", "7.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(54, "0125", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(55, "0125", "wide_range_o2s_bank1_sensor2_equivalence_ratio", "LAMBDA B1S2", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(56, "0125", "wide_range_o2s_bank1_sensor2_voltage", "O2SB1S2", "V", 0,
                "0.000", "7.999", true, "0.000", "7.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(57, "0126", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(58, "0126", "wide_range_o2s_bank1_sensor3_equivalence_ratio", "LAMBDA B1S3", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(59, "0126", "wide_range_o2s_bank1_sensor3_voltage", "O2SB1S3", "V", 0,
                "0.000", "7.999", true, "0.000", "7.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(60, "0127", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(61, "0127", "wide_range_o2s_bank1_sensor4_equivalence_ratio", "LAMBDA B1S4", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(62, "0127", "wide_range_o2s_bank1_sensor4_voltage", "O2SB1S4", "V", 0,
                "0.000", "7.999", true, "0.000", "7.999", 1, 1, 3, false, 2, false, 3, 0));
        // From 0128 the same header, ratio, voltage layout continues for bank 2 sensors 1 to 4.
        // Ids advance by three per command, so 0124 to 012B span ids 51 to 74.
        cmdInfoService.save(new CmdInfo(63, "0128", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(64, "0128", "wide_range_o2s_bank2_sensor1_equivalence_ratio", "LAMBDA B2S1", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(65, "0128", "wide_range_o2s_bank2_sensor1_voltage", "O2SB2S1", "V", 0,
                "0.000", "7.999", true, "0.000", "7.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(66, "0129", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(67, "0129", "wide_range_o2s_bank2_sensor2_equivalence_ratio", "LAMBDA B2S2", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(68, "0129", "wide_range_o2s_bank2_sensor2_voltage", "O2SB2S2", "V", 0,
                "0.000", "7.999", true, "0.000", "7.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(69, "012A", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(70, "012A", "wide_range_o2s_bank2_sensor3_equivalence_ratio", "LAMBDA B2S3", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(71, "012A", "wide_range_o2s_bank2_sensor3_voltage", "O2SB2S3", "V", 0,
                "0.000", "7.999", true, "0.000", "7.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(72, "012B", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(73, "012B", "wide_range_o2s_bank2_sensor4_equivalence_ratio", "LAMBDA B2S4", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(74, "012B", "wide_range_o2s_bank2_sensor4_voltage", "O2SB2S4", "V", 0,
                "0.000", "7.999", true, "0.000", "7.999", 1, 1, 3, false, 2, false, 3, 0));
        // After the wide-range groups the table returns to single-row commands with 1 in the
        // sixteenth argument and false in the seventeenth.
        cmdInfoService.save(new CmdInfo(75, "012C", "commanded_egr", "EGR PCT", "%", 0, "0.0", "100.0",
                true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        // A signed percentage with the same -100.0 to 99.2 range and one decimal as the fuel trim
        // rows.
        cmdInfoService.save(new CmdInfo(76, "012D", "egr_error", "EGR ERR", "%", 0, "-100.0", "99.2",
                true, "-100.0", "99.2", 1, 1, 3, false, 1, false, 1, 0));
        cmdInfoService.save(new CmdInfo(77, "012E", "commanded_evaporative_purge", "EVAP PCT", "%", 0, "0.0", "100.0",
                true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        cmdInfoService.save(new CmdInfo(78, "012F", "fuel_level_input", "FLI", "%", 0, "0.0", "100.0",
                true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        // The unit is # and there is no range, so this row takes the unranged 3, 0, 3 pattern.
        cmdInfoService.save(new CmdInfo(79, "0130", "of_warm_ups_since_codes_cleared", "WARM UPS", "#", 0, "", "",
                false, "", "", 3, 0, 3, false, 1, false, 0, 0));
        cmdInfoService.save(new CmdInfo(80, "0131", "distance_traveled_since_codes_cleared", "CLR DIST", "km", 2,
                "", "", false, "", "", 3, 0, 3, false, 1, false, 0, 0));
        // Unit Pa pairs with 7 in the sixth argument, as it does for 0154. The range -8192.0 to
        // 8191.8 has one decimal, and the last argument is 3.
        cmdInfoService.save(new CmdInfo(81, "0132", "evap_dian_system_vapor_pressure", "EVAP VP", "Pa", 7,
                "-8192.0", "8191.8", true, "-8192.0", "8191.8", 1, 1, 3, false, 1, false, 1, 3));
        // A kPa row with 4 in the sixth argument and a whole-number range 0 to 255, so the
        // eighteenth argument is 0 and the last is 1.
        cmdInfoService.save(new CmdInfo(82, "0133", "barometric_pressure", "BARO", "kPa", 4, "0", "255",
                true, "0", "255", 1, 1, 3, false, 1, false, 0, 1));
        // Groups 0134 to 013B reverse the child order of 0124 to 012B: current in mA comes first,
        // then the equivalence ratio, both with three decimals.
        cmdInfoService.save(new CmdInfo(83, "0134", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        // Unit mA pairs with 0 in the sixth argument. The signed range -128.000 to 127.996 has
        // three decimals.
        cmdInfoService.save(new CmdInfo(84, "0134", "wide_range_o2s_bank1_sensor1_current", "O2SB1S1", "mA", 0,
                "-128.000", "127.996", true, "-128.000", "127.996", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(85, "0134", "wide_range_o2s_bank1_sensor1_equivalence_ratio", "LAMBDA B1S1", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(86, "0135", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(87, "0135", "wide_range_o2s_bank1_sensor2_current", "O2SB1S2", "mA", 0,
                "-128.000", "127.996", true, "-128.000", "127.996", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(88, "0135", "wide_range_o2s_bank1_sensor2_equivalence_ratio", "LAMBDA B1S2", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(89, "0136", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(90, "0136", "wide_range_o2s_bank1_sensor3_current", "O2SB1S3", "mA", 0,
                "-128.000", "127.996", true, "-128.000", "127.996", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(91, "0136", "wide_range_o2s_bank1_sensor3_equivalence_ratio", "LAMBDA B1S3", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(92, "0137", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(93, "0137", "wide_range_o2s_bank1_sensor4_current", "O2SB1S4", "mA", 0,
                "-128.000", "127.996", true, "-128.000", "127.996", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(94, "0137", "wide_range_o2s_bank1_sensor4_equivalence_ratio", "LAMBDA B1S4", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(95, "0138", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(96, "0138", "wide_range_o2s_bank2_sensor1_current", "O2SB2S1", "mA", 0,
                "-128.000", "127.996", true, "-128.000", "127.996", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(97, "0138", "wide_range_o2s_bank2_sensor1_equivalence_ratio", "LAMBDA B2S1", "λ",
                0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(98, "0139", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(99, "0139", "wide_range_o2s_bank2_sensor2_current", "O2SB2S2", "mA", 0,
                "-128.000", "127.996", true, "-128.000", "127.996", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(100, "0139", "wide_range_o2s_bank2_sensor2_equivalence_ratio", "LAMBDA B2S2",
                "λ", 0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(101, "013A", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(102, "013A", "wide_range_o2s_bank2_sensor3_current", "O2SB2S3", "mA", 0,
                "-128.000", "127.996", true, "-128.000", "127.996", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(103, "013A", "wide_range_o2s_bank2_sensor3_equivalence_ratio", "LAMBDA B2S3",
                "λ", 0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(104, "013B", "wide_range_o2s", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(105, "013B", "wide_range_o2s_bank2_sensor4_current", "O2SB2S4", "mA", 0,
                "-128.000", "127.996", true, "-128.000", "127.996", 1, 1, 3, false, 2, false, 3, 0));
        cmdInfoService.save(new CmdInfo(106, "013B", "wide_range_o2s_bank2_sensor4_equivalence_ratio", "LAMBDA B2S4",
                "λ", 0, "0.000", "1.999", true, "0.000", "1.999", 1, 1, 3, false, 2, false, 3, 0));
        // The range -40.0 to 6513.5 has one decimal, unlike the whole-number -40 to 215 of ECT.
        // Both the eighteenth and the last argument are 1 here, against 0 and 0 for the
        // whole-number temperatures.
        cmdInfoService.save(new CmdInfo(107, "013C", "catalyst_temperature_bank1_sensor1", "CATEMP11", "℃", 1,
                "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1, 3, false, 1, false, 1, 1));
        cmdInfoService.save(new CmdInfo(108, "013D", "catalyst_temperature_bank2_sensor1", "CATEMP21", "℃", 1,
                "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1, 3, false, 1, false, 1, 1));
        cmdInfoService.save(new CmdInfo(109, "013E", "catalyst_temperature_bank1_sensor2", "CATEMP12", "℃", 1,
                "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1, 3, false, 1, false, 1, 1));
        cmdInfoService.save(new CmdInfo(110, "013F", "catalyst_temperature_bank2_sensor2", "CATEMP22", "℃", 1,
                "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1, 3, false, 1, false, 1, 1));
        // The range 0.000 to 65.535 has three decimals. The unit V pairs with 0 in the sixth
        // argument.
        cmdInfoService.save(new CmdInfo(111, "0142", "control_module_voltage", "VPWR", "V", 0, "0.000", "65.535",
                true, "0.000", "65.535", 1, 1, 3, false, 1, false, 3, 0));
        // The only % row whose maximum is above 130; its range runs from 0.0 to 25700.0.
        cmdInfoService.save(new CmdInfo(112, "0143", "absolute_load_value", "LOAD ABS", "%", 0, "0.0", "25700.0",
                true, "0.0", "25700.0", 1, 1, 3, false, 1, false, 1, 0));
        // Shares the λ unit and the 0.000 to 1.999 range with the wide-range children, but as a
        // standalone command it passes 1 in the sixteenth argument instead of 2.
        cmdInfoService.save(new CmdInfo(113, "0144", "commanded_equivalence_ratio", "LAMBDA", "λ", 0, "0.000",
                "1.999", true, "0.000", "1.999", 1, 1, 3, false, 1, false, 3, 0));
        cmdInfoService.save(new CmdInfo(114, "0145", "relative_throttle_position", "TP R", "%", 0, "0.0", "100.0",
                true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        cmdInfoService.save(new CmdInfo(115, "0146", "ambient_air_temperature", "AAT", "℃", 1, "-40", "215",
                true, "-40", "215", 1, 1, 3, false, 1, false, 0, 0));
        cmdInfoService.save(new CmdInfo(116, "0147", "absolute_throttle_position_b", "TP B", "%", 0, "0.0", "100.0",
                true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        cmdInfoService.save(new CmdInfo(117, "0148", "absolute_throttle_position_c", "TP C", "%", 0, "0.0", "100.0",
                true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        cmdInfoService.save(new CmdInfo(118, "0149", "accelerator_pedal_position_d", "APP D", "%", 0, "0.0", "100.0",
                true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        cmdInfoService.save(new CmdInfo(119, "014A", "accelerator_pedal_position_e", "APP E", "%", 0, "0.0", "100.0",
                true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        cmdInfoService.save(new CmdInfo(120, "014B", "accelerator_pedal_position_f", "APP F", "%", 0, "0.0", "100.0",
                true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        cmdInfoService.save(new CmdInfo(121, "014C", "commanded_throttle_actuator", "TAC PCT", "%", 0, "0.0",
                "100.0", true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        // Unit minutes with no range, so this row takes the unranged 3, 0, 3 pattern, as 014E does
        // next.
        cmdInfoService.save(new CmdInfo(122, "014D", "time_run_with_mil_on", "MIL TIME", "minutes", 0, "", "", false,
                "", "", 3, 0, 3, false, 1, false, 0, 0));
        cmdInfoService.save(new CmdInfo(123, "014E", "time_since_trouble_codes_cleared", "CLR TIME", "minutes", 0,
                "", "", false, "", "", 3, 0, 3, false, 1, false, 0, 0));
        cmdInfoService.save(new CmdInfo(124, "0152", "alcohol_fuel", "ALCH PCT", "%", 0, "0.0", "100.0", true, "0.0",
                "100.0", 1, 1, 3, false, 1, false, 1, 0));
        // The only row with 8 in the sixth argument. The range 0.000 to 327.675 has three
        // decimals, and the last argument is 2.
        cmdInfoService.save(new CmdInfo(125, "0153", "absolute_evap_system_vapor_pressure", "EVAP VPA", "kPa", 8,
                "0.000", "327.675", true, "0.000", "327.675", 1, 1, 3, false, 1, false, 3, 2));
        // The second Pa row with 7 in the sixth argument. Its whole-number range -32768 to 32767
        // gives 0 in the eighteenth argument, and its last argument is 2, where 0132 has 3.
        cmdInfoService.save(new CmdInfo(126, "0154", "evap_system_vapor_pressure", "EVAP VP", "Pa", 7, "-32768",
                "32767", true, "-32768", "32767", 1, 1, 3, false, 1, false, 0, 2));
        // Commands 0155 to 0158 follow the 0106 to 0109 shape: a header plus two trim children at
        // -100.0 to 99.2, banks 1 and 3 under odd commands and banks 2 and 4 under even ones.
        cmdInfoService.save(new CmdInfo(127, "0155", "short_term_secondary_o2_sensor_fuel_trim", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(128, "0155", "short_term_secondary_oxygen_sensor_trim_bank1", "STSO2FT1", "%",
                0, "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(129, "0155", "short_term_secondary_oxygen_sensor_trim_bank3", "STSO2FT3", "%",
                0, "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(130, "0156", "long_term_secondary_o2_sensor_fuel_trim", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(131, "0156", "long_term_secondary_oxygen_sensor_trim_bank1", "LGSO2FT1", "%",
                0, "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(132, "0156", "long_term_secondary_oxygen_sensor_trim_bank3", "LGSO2FT3", "%",
                0, "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(133, "0157", "short_term_secondary_o2_sensor_fuel_trim", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(134, "0157", "short_term_secondary_oxygen_sensor_trim_bank2", "STSO2FT2", "%",
                0, "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(135, "0157", "short_term_secondary_oxygen_sensor_trim_bank4", "STSO2FT4", "%",
                0, "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(136, "0158", "long_term_secondary_o2_sensor_fuel_trim", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(137, "0158", "long_term_secondary_oxygen_sensor_trim_bank2", "LGSO2FT2", "%",
                0, "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(138, "0158", "long_term_secondary_oxygen_sensor_trim_bank4", "LGSO2FT4", "%",
                0, "-100.0", "99.2", true, "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        // Repeats the FRP label and the 0 to 655350 range of 0123 under a different command and
        // name.
        cmdInfoService.save(new CmdInfo(139, "0159", "fuel_rail_pressure_absolute", "FRP", "kPa", 3, "0", "655350",
                true, "0", "655350", 1, 1, 3, false, 1, false, 0, 1));
        cmdInfoService.save(new CmdInfo(140, "015A", "relative_accelerator_pedal_position", "APP R", "%", 0, "0.0",
                "100.0", true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        cmdInfoService.save(new CmdInfo(141, "015B", "hybrid_battery_pack_remaining_life", "BAT PWR", "%", 0, "0.0",
                "100.0", true, "0.0", "100.0", 1, 1, 3, false, 1, false, 1, 0));
        cmdInfoService.save(new CmdInfo(142, "015C", "engine_oil_temperature", "EOT", "℃", 1, "-40", "215",
                true, "-40", "215", 1, 1, 3, false, 1, false, 0, 0));
        cmdInfoService.save(new CmdInfo(143, "015D", "fuel_injection_timing", "FUEL TIMING", "°", 0, "-210",
                "302", true, "-210", "302", 1, 1, 3, false, 1, false, 2, 0));
        // The only row with 9 in the sixth argument and the only one whose unit is L/h. The range
        // 0.00 to 3276.75 has two decimals, and the last argument is 2.
        cmdInfoService.save(new CmdInfo(144, "015E", "engine_fuel_rate", "FUEL RATE", "L/h", 9, "0.00", "3276.75",
                true, "0.00", "3276.75", 1, 1, 3, false, 1, false, 2, 2));
        // The range -125 to 130 is whole numbers, so the eighteenth argument is 0. The five torque
        // children under 0164 use the same range.
        cmdInfoService.save(new CmdInfo(145, "0161", "driver_demand_engine_percent_torque", "TQ DD", "%", 0, "-125",
                "130", true, "-125", "130", 1, 1, 3, false, 1, false, 0, 0));
        cmdInfoService.save(new CmdInfo(146, "0162", "actual_engine_percent_torque", "TQ ACT", "%", 0, "-125", "130",
                true, "-125", "130", 1, 1, 3, false, 1, false, 0, 0));
        // The only row with 10 in the sixth argument and the only one whose unit is Nm. The range
        // 0.0 to 65535.0 has one decimal.
        cmdInfoService.save(new CmdInfo(147, "0163", "engine_reference_torque", "TQ REF", "Nm", 10, "0.0", "65535.0",
                true, "0.0", "65535.0", 1, 1, 3, false, 1, false, 1, 1));
        // This header is followed by five children, ids 149 to 153, one per data point, all at
        // -125 to 130.
        cmdInfoService.save(new CmdInfo(148, "0164", "engine_percent_torque_data", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(149, "0164", "engine_percent_torque_data_point1", "TQ MAX1", "%", 0, "-125",
                "130", true, "-125", "130", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(150, "0164", "engine_percent_torque_data_point2", "TQ MAX2", "%", 0, "-125",
                "130", true, "-125", "130", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(151, "0164", "engine_percent_torque_data_point3", "TQ MAX3", "%", 0, "-125",
                "130", true, "-125", "130", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(152, "0164", "engine_percent_torque_data_point4", "TQ MAX4", "%", 0, "-125",
                "130", true, "-125", "130", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(153, "0164", "engine_percent_torque_data_point5", "TQ MAX5", "%", 0, "-125",
                "130", true, "-125", "130", 1, 1, 3, false, 2, false, 0, 0));
        // Two children, sensors A and B, use the g/s unit with 6 in the sixth argument and a range
        // of 0.00 to 2047.97 with two decimals.
        cmdInfoService.save(new CmdInfo(154, "0166", "mass_air_flow_sensor", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(155, "0166", "mass_air_flow_sensor_a", "MAFA", "g/s", 6, "0.00", "2047.97",
                true, "0.00", "2047.97", 1, 1, 3, false, 2, false, 2, 1));
        cmdInfoService.save(new CmdInfo(156, "0166", "mass_air_flow_sensor_b", "MAFB", "g/s", 6, "0.00", "2047.97",
                true, "0.00", "2047.97", 1, 1, 3, false, 2, false, 2, 1));
        // Reuses the name engine_coolant_temperature from row 2 (0105). Rows that share a name are
        // told apart only by command, id and the header flag.
        cmdInfoService.save(new CmdInfo(157, "0167", "engine_coolant_temperature", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(158, "0167", "engine_coolant_temperature1", "ECT 1", "℃", 1, "-40",
                "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(159, "0167", "engine_coolant_temperature2", "ECT 2", "℃", 1, "-40",
                "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        // Reuses the name intake_air_temperature from row 20 (010F). This header has six children,
        // ids 161 to 166, bank 1 sensors 1 to 3 and then bank 2 sensors 1 to 3.
        cmdInfoService.save(new CmdInfo(160, "0168", "intake_air_temperature", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(161, "0168", "intake_air_temperature_sensor_bank1_sensor1", "IAT 11", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(162, "0168", "intake_air_temperature_sensor_bank1_sensor2", "IAT 12", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(163, "0168", "intake_air_temperature_sensor_bank1_sensor3", "IAT 13", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(164, "0168", "intake_air_temperature_sensor_bank2_sensor1", "IAT 21", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(165, "0168", "intake_air_temperature_sensor_bank2_sensor2", "IAT 22", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(166, "0168", "intake_air_temperature_sensor_bank2_sensor3", "IAT 23", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        // Six children follow: commanded, actual and error for EGR A, then the same three for B.
        // Only the error rows use the signed -100.0 to 99.2 range.
        cmdInfoService.save(new CmdInfo(167, "0169", "commanded_egr_and_egr_error", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(168, "0169", "commanded_egr_a_duty_cycle_or_position", "EGR A CMD", "%", 0,
                "0.0", "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(169, "0169", "actual_egr_a_duty_cycle_or_position", "EGR A ACT", "%", 0,
                "0.0", "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(170, "0169", "egr_a_error", "EGR A ERR", "%", 0, "-100.0", "99.2", true,
                "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(171, "0169", "commanded_egr_b_duty_cycle_or_position", "EGR B CMD", "%", 0,
                "0.0", "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(172, "0169", "actual_egr_b_duty_cycle_or_position", "EGR B ACT", "%", 0,
                "0.0", "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(173, "0169", "egr_b_error", "EGR B ERR", "%", 0, "-100.0", "99.2", true,
                "-100.0", "99.2", 1, 1, 3, false, 2, false, 1, 0));
        // The name argument sits on its own line. Four children follow, commanded and relative for
        // controls A and B, all 0.0 to 100.0 with one decimal.
        cmdInfoService.save(new CmdInfo(174, "016A",
                "commanded_diesel_intake_air_flow_control_and_relative_intake_air_flow_position", "", "", 0,
                "", "", false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(175, "016A", "commanded_diesel_intake_air_flow_control_a_control", "IAF A CMD", "%",
                0, "0.0", "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(176, "016A", "relative_intake_air_flow_control_a_control", "IAF A REL", "%",
                0, "0.0", "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(177, "016A", "commanded_diesel_intake_air_flow_control_b_control", "IAF B CMD", "%",
                0, "0.0", "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(178, "016A", "relative_intake_air_flow_control_b_control", "IAF B REL", "%",
                0, "0.0", "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        // This header has four children, one per bank and sensor, each with ℃, 1 in the sixth
        // argument and the whole-number range -40 to 215.
        cmdInfoService.save(new CmdInfo(179, "016B", "exhaust_gas_recirculation_temperature", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(180, "016B", "exhaust_gas_recirculation_temperature_bank1_sensor1", "ERGTA", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(181, "016B", "exhaust_gas_recirculation_temperature_bank1_sensor2", "ERGTC", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(182, "016B", "exhaust_gas_recirculation_temperature_bank2_sensor1", "ERGTB", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(183, "016B", "exhaust_gas_recirculation_temperature_bank2_sensor2", "ERGTD", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(184, "016C", "commanded_throttle_actuator_control_and_relative_throttle_position", "",
                "", 0, "", "", false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(185, "016C", "commanded_throttle_actuator_a_control", "TAC A CMD", "%", 0,
                "0.0", "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(186, "016C", "relative_throttle_a_position", "TP A REL", "%", 0, "0.0",
                "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(187, "016C", "commanded_throttle_actuator_b_control", "TAC B CMD", "%", 0,
                "0.0", "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(188, "016C", "relative_throttle_b_position", "TP B REL", "%", 0, "0.0",
                "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        // Its three children mix units under one command, two kPa rows with 3 in the sixth
        // argument and one ℃ row with 1, so the unit and the sixth argument are set per child, not
        // per command.
        cmdInfoService.save(new CmdInfo(189, "016D", "fuel_pressure_control_system", "", "", 0, "", "", false, "", "",
                1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(190, "016D", "commanded_fuel_rail_pressure", "FRP CMD", "kPa", 3, "0",
                "655350", true, "0", "655350", 1, 1, 3, false, 2, false, 0, 1));
        cmdInfoService.save(new CmdInfo(191, "016D", "fuel_rail_pressure", "FRP", "kPa", 3, "0", "655350", true, "0",
                "655350", 1, 1, 3, false, 2, false, 0, 1));
        cmdInfoService.save(new CmdInfo(192, "016D", "fuel_rail_temperature_a", "FRT", "℃", 1, "-40", "215",
                true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        // Two kPa children follow, commanded and actual injection control pressure, both at the
        // whole-number range 0 to 655350.
        cmdInfoService.save(new CmdInfo(193, "016E", "injection_pressure_control_system", "", "", 0, "", "", false,
                "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(194, "016E", "commanded_injection_control_pressure_a", "ICP CMD", "kPa", 3,
                "0", "655350", true, "0", "655350", 1, 1, 3, false, 2, false, 0, 1));
        cmdInfoService.save(new CmdInfo(195, "016E", "injection_control_pressure_a", "ICP", "kPa", 3, "0", "655350",
                true, "0", "655350", 1, 1, 3, false, 2, false, 0, 1));
        cmdInfoService.save(new CmdInfo(196, "016F", "turbocharger_compressor_inlet_pressure", "", "", 0, "", "",
                false, "", "", 1, 1, 3, false, 1, true, 0, 0));
        // A kPa child with 4 in the sixth argument, like MAP and BARO, and a whole-number range of
        // 0 to 255.
        cmdInfoService.save(new CmdInfo(197, "016F", "turbocharger_compressor_inlet_pressure_sensor_a", "TCA CINP", "kPa",
                4, "0", "255", true, "0", "255", 1, 1, 3, false, 2, false, 0, 1));
        cmdInfoService.save(new CmdInfo(198, "016F", "turbocharger_compressor_inlet_pressure_sensor_b", "TCB CINP", "kPa",
                4, "0", "255", true, "0", "255", 1, 1, 3, false, 2, false, 0, 1));
        // Four kPa children follow, commanded and actual for A and B, at 0.00 to 2047.97 with two
        // decimals and 2 as the last argument.
        cmdInfoService.save(new CmdInfo(199, "0170", "boost_pressure_control", "", "", 0, "", "", false, "", "",
                1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(200, "0170", "commanded_boost_pressure_a", "BP A CMD", "kPa", 3, "0.00",
                "2047.97", true, "0.00", "2047.97", 1, 1, 3, false, 2, false, 2, 2));
        cmdInfoService.save(new CmdInfo(201, "0170", "boost_pressure_a", "BP A ACT", "kPa", 3, "0.00", "2047.97",
                true, "0.00", "2047.97", 1, 1, 3, false, 2, false, 2, 2));
        cmdInfoService.save(new CmdInfo(202, "0170", "commanded_boost_pressure_b", "BP B CMD", "kPa", 3, "0.00",
                "2047.97", true, "0.00", "2047.97", 1, 1, 3, false, 2, false, 2, 2));
        cmdInfoService.save(new CmdInfo(203, "0170", "boost_pressure_b", "BP B ACT", "kPa", 3, "0.00", "2047.97",
                true, "0.00", "2047.97", 1, 1, 3, false, 2, false, 2, 2));
        // Four % children follow, commanded and actual for A and B, in the same order as the boost
        // pressure rows above.
        cmdInfoService.save(new CmdInfo(204, "0171", "variable_geometry_turbo_control", "", "", 0, "", "", false, "",
                "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(205, "0171", "commanded_variable_geometry_turbo_a_position", "VGT A CMD", "%",
                0, "0.0", "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(206, "0171", "variable_geometry_turbo_a_position", "VGT A ACT", "%", 0, "0.0",
                "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(207, "0171", "commanded_variable_geometry_turbo_b_position", "VGT B CMD", "%",
                0, "0.0", "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(208, "0171", "variable_geometry_turbo_b_position", "VGT B ACT", "%", 0, "0.0",
                "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        // Same commanded/actual A then B layout as 0171, four % children at 0.0 to 100.0.
        cmdInfoService.save(new CmdInfo(209, "0172", "wastegate_control", "", "", 0, "", "", false, "", "",
                1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(210, "0172", "commanded_wastegate_a_position", "WG A CMD", "%", 0, "0.0",
                "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(211, "0172", "wastegate_a_position", "WG A ACT", "%", 0, "0.0", "100.0", true,
                "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(212, "0172", "commanded_wastegate_b_position", "WG B CMD", "%", 0, "0.0",
                "100.0", true, "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(213, "0172", "wastegate_b_position", "WG B ACT", "%", 0, "0.0", "100.0", true,
                "0.0", "100.0", 1, 1, 3, false, 2, false, 1, 0));
        cmdInfoService.save(new CmdInfo(214, "0173", "exhaust_pressure", "", "", 0, "", "", false, "", "",
                1, 1, 3, false, 1, true, 0, 0));
        // The range 0.00 to 655.35 has two decimals, and the last argument is 3, as it is for the
        // particulate filter pressures later.
        cmdInfoService.save(new CmdInfo(215, "0173", "exhaust_pressure_sensor_bank1", "EP 1", "kPa", 3, "0.00",
                "655.35", true, "0.00", "655.35", 1, 1, 3, false, 2, false, 2, 3));
        cmdInfoService.save(new CmdInfo(216, "0173", "exhaust_pressure_sensor_bank2", "EP 2", "kPa", 3, "0.00",
                "655.35", true, "0.00", "655.35", 1, 1, 3, false, 2, false, 2, 3));
        cmdInfoService.save(new CmdInfo(217, "0174", "turbocharger_rpm", "", "", 0, "", "", false, "", "",
                1, 1, 3, false, 1, true, 0, 0));
        // The whole-number range 0 to 65535 gives 0 in both the sixth and the eighteenth argument.
        cmdInfoService.save(new CmdInfo(218, "0174", "turbocharger_rpm_a", "TCA RPM", "rpm", 0, "0", "65535", true,
                "0", "65535", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(219, "0174", "turbocharger_rpm_b", "TCB RPM", "rpm", 0, "0", "65535", true,
                "0", "65535", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(220, "0175", "turbocharger_a_temperature", "", "", 0, "", "", false, "", "",
                1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(221, "0175", "turbocharger_a_compressor_inlet_temperature", "TCA CINT", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(222, "0175", "turbocharger_a_compressor_outlet_temperature", "TCA COUTT", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        // Turbine inlet and outlet temperatures run from -40 to 6514, while the compressor
        // temperatures above stop at 215; all are whole numbers.
        cmdInfoService.save(new CmdInfo(223, "0175", "turbocharger_a_turbine_inlet_temperature", "TCA TINT", "℃",
                1, "-40", "6514", true, "-40", "6514", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(224, "0175", "turbocharger_a_turbine_outlet_temperature", "TCA TOUTT", "℃",
                1, "-40", "6514", true, "-40", "6514", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(225, "0176", "turbocharger_b_temperature", "", "", 0, "", "", false, "", "",
                1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(226, "0176", "turbocharger_b_compressor_inlet_temperature", "TCB CINT", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(227, "0176", "turbocharger_b_compressor_outlet_temperature", "TCB COUTT", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(228, "0176", "turbocharger_b_turbine_inlet_temperature", "TCB TINT", "℃",
                1, "-40", "6514", true, "-40", "6514", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(229, "0176", "turbocharger_b_turbine_outlet_temperature", "TCB TOUTT", "℃",
                1, "-40", "6514", true, "-40", "6514", 1, 1, 3, false, 2, false, 0, 0));
        // Four ℃ children follow, bank 1 sensors 1 and 2, then bank 2 sensors 1 and 2.
        cmdInfoService.save(new CmdInfo(230, "0177", "charge_air_cooler_temperature", "", "", 0, "", "", false, "", "",
                1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(231, "0177", "charge_air_cooler_temperature_bank1_sensor1", "CACT 11", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(232, "0177", "charge_air_cooler_temperature_bank1_sensor2", "CACT 12", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(233, "0177", "charge_air_cooler_temperature_bank2_sensor1", "CACT 21", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        cmdInfoService.save(new CmdInfo(234, "0177", "charge_air_cooler_temperature_bank2_sensor2", "CACT 22", "℃",
                1, "-40", "215", true, "-40", "215", 1, 1, 3, false, 2, false, 0, 0));
        // Four children follow, one per bank 1 sensor, at -40.0 to 6513.5 with one decimal, like
        // the catalyst temperatures.
        cmdInfoService.save(new CmdInfo(235, "0178", "exhaust_gas_temperature_bank1", "", "", 0, "", "", false, "", "",
                1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(236, "0178", "exhaust_gas_temperature_bank1_sensor1", "EGT 11", "℃", 1,
                "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1, 3, false, 2, false, 1, 1));
        cmdInfoService.save(new CmdInfo(237, "0178", "exhaust_gas_temperature_bank1_sensor2", "EGT 12", "℃", 1,
                "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1, 3, false, 2, false, 1, 1));
        cmdInfoService.save(new CmdInfo(238, "0178", "exhaust_gas_temperature_bank1_sensor3", "EGT 13", "℃", 1,
                "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1, 3, false, 2, false, 1, 1));
        cmdInfoService.save(new CmdInfo(239, "0178", "exhaust_gas_temperature_bank1_sensor4", "EGT 14", "℃", 1,
                "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1, 3, false, 2, false, 1, 1));
        // Repeats the 0178 layout for bank 2, giving four more children at the same range.
        cmdInfoService.save(new CmdInfo(240, "0179", "exhaust_gas_temperature_bank2", "", "", 0, "", "", false, "", "",
                1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(241, "0179", "exhaust_gas_temperature_bank2_sensor1", "EGT 21", "℃", 1,
                "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1, 3, false, 2, false, 1, 1));
        cmdInfoService.save(new CmdInfo(242, "0179", "exhaust_gas_temperature_bank2_sensor2", "EGT 22", "℃", 1,
                "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1, 3, false, 2, false, 1, 1));
        cmdInfoService.save(new CmdInfo(243, "0179", "exhaust_gas_temperature_bank2_sensor3", "EGT 23", "℃", 1,
                "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1, 3, false, 2, false, 1, 1));
        cmdInfoService.save(new CmdInfo(244, "0179", "exhaust_gas_temperature_bank2_sensor4", "EGT 24", "℃", 1,
                "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1, 3, false, 2, false, 1, 1));
        cmdInfoService.save(new CmdInfo(245, "017A", "diesel_particulate_filter_bank1", "", "", 0, "", "", false, "",
                "", 1, 1, 3, false, 1, true, 0, 0));
        // The delta pressure is signed, -327.68 to 327.67, while inlet and outlet run from 0.00 to
        // 655.35. All three use two decimals and 3 as the last argument.
        cmdInfoService.save(new CmdInfo(246, "017A", "diesel_particulate_filter_bank1_delta_pressure", "DPF1 DP", "kPa",
                3, "-327.68", "327.67", true, "-327.68", "327.67", 1, 1, 3, false, 2, false, 2, 3));
        cmdInfoService.save(new CmdInfo(247, "017A", "diesel_particulate_filter_bank1_inlet_pressure", "DPF1 INP", "kPa",
                3, "0.00", "655.35", true, "0.00", "655.35", 1, 1, 3, false, 2, false, 2, 3));
        cmdInfoService.save(new CmdInfo(248, "017A", "diesel_particulate_filter_bank1_outlet_pressure", "DPF1 OUTP", "kPa",
                3, "0.00", "655.35", true, "0.00", "655.35", 1, 1, 3, false, 2, false, 2, 3));
        cmdInfoService.save(new CmdInfo(249, "017B", "diesel_particulate_filter_bank2", "", "", 0, "", "", false, "",
                "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(250, "017B", "diesel_particulate_filter_bank2_delta_pressure", "DPF2 DP", "kPa",
                3, "-327.68", "327.67", true, "-327.68", "327.67", 1, 1, 3, false, 2, false, 2, 3));
        cmdInfoService.save(new CmdInfo(251, "017B", "diesel_particulate_filter_bank2_inlet_pressure", "DPF2 INP", "kPa",
                3, "0.00", "655.35", true, "0.00", "655.35", 1, 1, 3, false, 2, false, 2, 3));
        cmdInfoService.save(new CmdInfo(252, "017B", "diesel_particulate_filter_bank2_outlet_pressure", "DPF2 OUTP", "kPa",
                3, "0.00", "655.35", true, "0.00", "655.35", 1, 1, 3, false, 2, false, 2, 3));
        // Four children follow, inlet then outlet for bank 1 and then bank 2, each name long
        // enough to sit on its own line.
        cmdInfoService.save(new CmdInfo(253, "017C", "diesel_particulate_filter_temperature", "", "", 0, "", "", false,
                "", "", 1, 1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(254, "017C", "diesel_particulate_filter_temperature_bank1_inlet_temperature_sensor",
                "DPF1 INT", "℃", 1, "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1,
                3, false, 2, false, 1, 1));
        cmdInfoService.save(new CmdInfo(255, "017C", "diesel_particulate_filter_temperature_bank1_outlet_temperature_sensor",
                "DPF1 OUTT", "℃", 1, "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1,
                3, false, 2, false, 1, 1));
        cmdInfoService.save(new CmdInfo(256, "017C", "diesel_particulate_filter_temperature_bank2_inlet_temperature_sensor",
                "DPF2 INT", "℃", 1, "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1,
                3, false, 2, false, 1, 1));
        cmdInfoService.save(new CmdInfo(257, "017C", "diesel_particulate_filter_temperature_bank2_outlet_temperature_sensor",
                "DPF2 OUTT", "℃", 1, "-40.0", "6513.5", true, "-40.0", "6513.5", 1, 1,
                3, false, 2, false, 1, 1));
        // An empty unit and no range, with the unranged 3, 0, 3 pattern and false in the
        // seventeenth argument, as FUELSYS has.
        cmdInfoService.save(new CmdInfo(258, "017D", "nox_nte_control_area_status", "NNTE", "", 0, "", "", false, "",
                "", 3, 0, 3, false, 1, false, 0, 0));
        cmdInfoService.save(new CmdInfo(259, "017E", "pm_nte_control_area_status", "PNTE", "", 0, "", "", false, "", "",
                3, 0, 3, false, 1, false, 0, 0));
        // The last header; its two ppm children at 0 to 65535 close the table.
        cmdInfoService.save(new CmdInfo(260, "0183", "nox_sensor", "", "", 0, "", "", false, "", "", 1,
                1, 3, false, 1, true, 0, 0));
        cmdInfoService.save(new CmdInfo(261, "0183", "nox_sensor_concentration_bank1_sensor1", "NOX11", "ppm", 0, "0",
                "65535", true, "0", "65535", 1, 1, 3, false, 2, false, 0, 0));
        // Id 262 is the last save, so the ids run from 0 to 262 with no gaps. A row added in the
        // middle would need later ids shifted to keep that sequence.
        cmdInfoService.save(new CmdInfo(262, "0183", "nox_sensor_concentration_bank2_sensor1", "NOX21", "ppm", 0, "0",
                "65535", true, "0", "65535", 1, 1, 3, false, 2, false, 0, 0));
    }
}
