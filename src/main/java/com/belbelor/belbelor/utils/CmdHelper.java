/*
 * Turns lists of identifier strings into CmdBean lists by reading the two characters at index 2
 * and 3 of each identifier as a hex key and attaching a display name. It also maps hex sensor ids
 * to bank and sensor names. getCmdBeanList1 resolves names through Mode6Bean and keeps every
 * identifier. getCmdBeanList builds its own localized table on every call and drops identifiers
 * whose key is not in that table. getNameBySensorId reads its strings through ResUtil and stands
 * apart from both; nothing is kept between calls.
 */
package com.belbelor.belbelor.utils;

import android.content.Context;

import com.belbelor.belbelor.Bean.CmdBean;
import com.belbelor.belbelor.Bean.Mode6Bean;
import com.belbelor.belbelor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmdHelper {
    /**
     * Each identifier must be at least four characters long, or substring(2,4) throws
     * StringIndexOutOfBoundsException; for "06A1" the key passed on is "A1". The key keeps its
     * case here, unlike getCmdBeanList, which upper-cases it before lookup.
     */
    public static List<CmdBean> getCmdBeanList1(Context context, List<String> tids){
        List<CmdBean> cmdBeanList = new ArrayList();
        String name;
        for (int i=0;i<tids.size();i++){
            String tid = tids.get(i);
            name = Mode6Bean.getNameByTid(tid.substring(2,4));
            // One bean is added per identifier whatever name comes back, so the result has the
            // same size and order as tids.
            cmdBeanList.add(new CmdBean(tid,name));
        }
        return cmdBeanList;
    }

    /**
     * Parses id as hexadecimal and maps 1 to 16 onto four banks of four sensors: bank is (n-1)/4+1
     * and sensor is (n-1)%4+1. For "0A", n is 10, giving bank 3, sensor 2. "10" parses to 16, so
     * it means bank 4, sensor 4, not ten. Any other value, such as "00" or "11" (17), returns the
     * empty string, and text that is not hex throws NumberFormatException.
     */
    public static String getNameBySensorId(String id) {
        String name = "";
        // Integer.parseInt with radix 16 accepts upper- or lower-case digits, a leading sign and
        // leading zeros, so "001" is 1.
        switch(Integer.parseInt(id, 16)){
            // Each case assigns and then breaks, so no value falls through into the next name.
            case 1:
                name = ResUtil.getString(R.string.bank1_sensor1);
                break;
            case 2:
                name = ResUtil.getString(R.string.bank1_sensor2);
                break;
            case 3:
                name = ResUtil.getString(R.string.bank1_sensor3);
                break;
            case 4:
                name = ResUtil.getString(R.string.bank1_sensor4);
                break;
            // Values 5 to 8, hex "05" to "08", begin the second bank back at sensor 1.
            case 5:
                name = ResUtil.getString(R.string.bank2_sensor1);
                break;
            case 6:
                name = ResUtil.getString(R.string.bank2_sensor2);
                break;
            case 7:
                name = ResUtil.getString(R.string.bank2_sensor3);
                break;
            case 8:
                name = ResUtil.getString(R.string.bank2_sensor4);
                break;
            // Values 9 to 12 are hex "09", "0A", "0B" and "0C"; a lower-case "0a" parses to the
            // same 10.
            case 9:
                name = ResUtil.getString(R.string.bank3_sensor1);
                break;
            case 10:
                name = ResUtil.getString(R.string.bank3_sensor2);
                break;
            case 11:
                name = ResUtil.getString(R.string.bank3_sensor3);
                break;
            case 12:
                name = ResUtil.getString(R.string.bank3_sensor4);
                break;
            // Values 13 to 16 are hex "0D" to "10", and 16 is the highest value that yields a
            // name.
            case 13:
                name = ResUtil.getString(R.string.bank4_sensor1);
                break;
            case 14:
                name = ResUtil.getString(R.string.bank4_sensor2);
                break;
            case 15:
                name = ResUtil.getString(R.string.bank4_sensor3);
                break;
            case 16:
                name = ResUtil.getString(R.string.bank4_sensor4);
                break;
        }
        // Any value without a case arrives here still holding the empty string, including 0 and
        // negatives such as "-1".
        return name;
    }

    /**
     * Builds a fresh table of 248 keys from "01" to "FF" on every call, reading each string from
     * context. So context must not be null, and each call makes one resource lookup per key. Eight
     * keys are absent: "00", "20", "40", "60", "80", "A0", "C0" and "E0". Identifiers whose key is
     * missing are skipped rather than given a placeholder, so the list can be shorter than tids
     * while keeping their relative order.
     */
    public static List<CmdBean> getCmdBeanList(Context context,List<String> tids){
        List<CmdBean> cmdBeanList = new ArrayList<>();
        // Keys are two-character upper-case hex strings. No key is put twice, so no later put
        // overwrites an earlier name.
        Map<String,String> cmdNameMap = new HashMap<>();
        // Keys "01" to "10" each get their own mode6 string. Key letters are upper case to match
        // the upper-cased lookup in the loop, while the resource names use lower case.
        cmdNameMap.put("01", context.getString(R.string.mode6_01));
        cmdNameMap.put("02", context.getString(R.string.mode6_02));
        cmdNameMap.put("03", context.getString(R.string.mode6_03));
        cmdNameMap.put("04", context.getString(R.string.mode6_04));
        cmdNameMap.put("05", context.getString(R.string.mode6_05));
        cmdNameMap.put("06", context.getString(R.string.mode6_06));
        cmdNameMap.put("07", context.getString(R.string.mode6_07));
        cmdNameMap.put("08", context.getString(R.string.mode6_08));
        cmdNameMap.put("09", context.getString(R.string.mode6_09));
        cmdNameMap.put("0A", context.getString(R.string.mode6_0a));
        cmdNameMap.put("0B", context.getString(R.string.mode6_0b));
        cmdNameMap.put("0C", context.getString(R.string.mode6_0c));
        cmdNameMap.put("0D", context.getString(R.string.mode6_0d));
        cmdNameMap.put("0E", context.getString(R.string.mode6_0e));
        cmdNameMap.put("0F", context.getString(R.string.mode6_0f));
        cmdNameMap.put("10", context.getString(R.string.mode6_10));
        // Keys "11" to "1F" all share the iso_reserved string, so a name alone does not tell which
        // key produced it; the bean also keeps the full identifier.
        cmdNameMap.put("11", context.getString(R.string.iso_reserved));
        cmdNameMap.put("12", context.getString(R.string.iso_reserved));
        cmdNameMap.put("13", context.getString(R.string.iso_reserved));
        cmdNameMap.put("14", context.getString(R.string.iso_reserved));
        cmdNameMap.put("15", context.getString(R.string.iso_reserved));
        cmdNameMap.put("16", context.getString(R.string.iso_reserved));
        cmdNameMap.put("17", context.getString(R.string.iso_reserved));
        cmdNameMap.put("18", context.getString(R.string.iso_reserved));
        cmdNameMap.put("19", context.getString(R.string.iso_reserved));
        cmdNameMap.put("1A", context.getString(R.string.iso_reserved));
        cmdNameMap.put("1B", context.getString(R.string.iso_reserved));
        cmdNameMap.put("1C", context.getString(R.string.iso_reserved));
        cmdNameMap.put("1D", context.getString(R.string.iso_reserved));
        cmdNameMap.put("1E", context.getString(R.string.iso_reserved));
        cmdNameMap.put("1F", context.getString(R.string.iso_reserved));

        // No "20" key is put, so an identifier such as "0620" is dropped from the result. Keys
        // "21" to "24" have their own strings.
        cmdNameMap.put("21", context.getString(R.string.mode6_21));
        cmdNameMap.put("22", context.getString(R.string.mode6_22));
        cmdNameMap.put("23", context.getString(R.string.mode6_23));
        cmdNameMap.put("24", context.getString(R.string.mode6_24));
        // Keys "25" to "30" are reserved. "30" ends this run, so the next run starts at "31" with
        // no gap.
        cmdNameMap.put("25", context.getString(R.string.iso_reserved));
        cmdNameMap.put("26", context.getString(R.string.iso_reserved));
        cmdNameMap.put("27", context.getString(R.string.iso_reserved));
        cmdNameMap.put("28", context.getString(R.string.iso_reserved));
        cmdNameMap.put("29", context.getString(R.string.iso_reserved));
        cmdNameMap.put("2A", context.getString(R.string.iso_reserved));
        cmdNameMap.put("2B", context.getString(R.string.iso_reserved));
        cmdNameMap.put("2C", context.getString(R.string.iso_reserved));
        cmdNameMap.put("2D", context.getString(R.string.iso_reserved));
        cmdNameMap.put("2E", context.getString(R.string.iso_reserved));
        cmdNameMap.put("2F", context.getString(R.string.iso_reserved));
        cmdNameMap.put("30", context.getString(R.string.iso_reserved));

        // Keys "31" to "34" are named and "35" to "38" reserved; the runs interleave, so check the
        // exact key before changing one.
        cmdNameMap.put("31", context.getString(R.string.mode6_31));
        cmdNameMap.put("32", context.getString(R.string.mode6_32));
        cmdNameMap.put("33", context.getString(R.string.mode6_33));
        cmdNameMap.put("34", context.getString(R.string.mode6_34));
        cmdNameMap.put("35", context.getString(R.string.iso_reserved));
        cmdNameMap.put("36", context.getString(R.string.iso_reserved));
        cmdNameMap.put("37", context.getString(R.string.iso_reserved));
        cmdNameMap.put("38", context.getString(R.string.iso_reserved));
        // Keys "39" to "3D" have their own strings again, and "3E" and "3F" go back to reserved.
        cmdNameMap.put("39", context.getString(R.string.mode6_39));
        cmdNameMap.put("3A", context.getString(R.string.mode6_3a));
        cmdNameMap.put("3B", context.getString(R.string.mode6_3b));
        cmdNameMap.put("3C", context.getString(R.string.mode6_3c));
        cmdNameMap.put("3D", context.getString(R.string.mode6_3d));
        cmdNameMap.put("3E", context.getString(R.string.iso_reserved));
        cmdNameMap.put("3F", context.getString(R.string.iso_reserved));

        // No "40" key exists. "41" to "50" are sixteen consecutive named keys, ending on "50" so
        // that the reserved run below begins at "51".
        cmdNameMap.put("41", context.getString(R.string.mode6_41));
        cmdNameMap.put("42", context.getString(R.string.mode6_42));
        cmdNameMap.put("43", context.getString(R.string.mode6_43));
        cmdNameMap.put("44", context.getString(R.string.mode6_44));
        cmdNameMap.put("45", context.getString(R.string.mode6_45));
        cmdNameMap.put("46", context.getString(R.string.mode6_46));
        cmdNameMap.put("47", context.getString(R.string.mode6_47));
        cmdNameMap.put("48", context.getString(R.string.mode6_48));
        cmdNameMap.put("49", context.getString(R.string.mode6_49));
        cmdNameMap.put("4A", context.getString(R.string.mode6_4a));
        cmdNameMap.put("4B", context.getString(R.string.mode6_4b));
        cmdNameMap.put("4C", context.getString(R.string.mode6_4c));
        cmdNameMap.put("4D", context.getString(R.string.mode6_4d));
        cmdNameMap.put("4E", context.getString(R.string.mode6_4e));
        cmdNameMap.put("4F", context.getString(R.string.mode6_4f));
        cmdNameMap.put("50", context.getString(R.string.mode6_50));

        // Keys "51" to "5F" are reserved and "60" is absent, so a "60" key drops its identifier
        // while "5F" keeps it with the reserved name.
        cmdNameMap.put("51", context.getString(R.string.iso_reserved));
        cmdNameMap.put("52", context.getString(R.string.iso_reserved));
        cmdNameMap.put("53", context.getString(R.string.iso_reserved));
        cmdNameMap.put("54", context.getString(R.string.iso_reserved));
        cmdNameMap.put("55", context.getString(R.string.iso_reserved));
        cmdNameMap.put("56", context.getString(R.string.iso_reserved));
        cmdNameMap.put("57", context.getString(R.string.iso_reserved));
        cmdNameMap.put("58", context.getString(R.string.iso_reserved));
        cmdNameMap.put("59", context.getString(R.string.iso_reserved));
        cmdNameMap.put("5A", context.getString(R.string.iso_reserved));
        cmdNameMap.put("5B", context.getString(R.string.iso_reserved));
        cmdNameMap.put("5C", context.getString(R.string.iso_reserved));
        cmdNameMap.put("5D", context.getString(R.string.iso_reserved));
        cmdNameMap.put("5E", context.getString(R.string.iso_reserved));
        cmdNameMap.put("5F", context.getString(R.string.iso_reserved));

        // Keys "61" to "64" are named and "65" to "70" reserved, the same shape as the "21" to
        // "30" block.
        cmdNameMap.put("61", context.getString(R.string.mode6_61));
        cmdNameMap.put("62", context.getString(R.string.mode6_62));
        cmdNameMap.put("63", context.getString(R.string.mode6_63));
        cmdNameMap.put("64", context.getString(R.string.mode6_64));
        cmdNameMap.put("65", context.getString(R.string.iso_reserved));
        cmdNameMap.put("66", context.getString(R.string.iso_reserved));
        cmdNameMap.put("67", context.getString(R.string.iso_reserved));
        cmdNameMap.put("68", context.getString(R.string.iso_reserved));
        cmdNameMap.put("69", context.getString(R.string.iso_reserved));
        cmdNameMap.put("6A", context.getString(R.string.iso_reserved));
        cmdNameMap.put("6B", context.getString(R.string.iso_reserved));
        cmdNameMap.put("6C", context.getString(R.string.iso_reserved));
        cmdNameMap.put("6D", context.getString(R.string.iso_reserved));
        cmdNameMap.put("6E", context.getString(R.string.iso_reserved));
        cmdNameMap.put("6F", context.getString(R.string.iso_reserved));
        cmdNameMap.put("70", context.getString(R.string.iso_reserved));

        // Keys "71" to "74" are named and "75" to "7F" reserved; "80" is the next absent key.
        cmdNameMap.put("71", context.getString(R.string.mode6_71));
        cmdNameMap.put("72", context.getString(R.string.mode6_72));
        cmdNameMap.put("73", context.getString(R.string.mode6_73));
        cmdNameMap.put("74", context.getString(R.string.mode6_74));
        cmdNameMap.put("75", context.getString(R.string.iso_reserved));
        cmdNameMap.put("76", context.getString(R.string.iso_reserved));
        cmdNameMap.put("77", context.getString(R.string.iso_reserved));
        cmdNameMap.put("78", context.getString(R.string.iso_reserved));
        cmdNameMap.put("79", context.getString(R.string.iso_reserved));
        cmdNameMap.put("7A", context.getString(R.string.iso_reserved));
        cmdNameMap.put("7B", context.getString(R.string.iso_reserved));
        cmdNameMap.put("7C", context.getString(R.string.iso_reserved));
        cmdNameMap.put("7D", context.getString(R.string.iso_reserved));
        cmdNameMap.put("7E", context.getString(R.string.iso_reserved));
        cmdNameMap.put("7F", context.getString(R.string.iso_reserved));

        // Keys "81" to "84" are named, followed by one long reserved run from "85" through "9F"
        // that crosses from the 8x into the 9x keys; "A0" is not put.
        cmdNameMap.put("81", context.getString(R.string.mode6_81));
        cmdNameMap.put("82", context.getString(R.string.mode6_82));
        cmdNameMap.put("83", context.getString(R.string.mode6_83));
        cmdNameMap.put("84", context.getString(R.string.mode6_84));
        cmdNameMap.put("85", context.getString(R.string.iso_reserved));
        cmdNameMap.put("86", context.getString(R.string.iso_reserved));
        cmdNameMap.put("87", context.getString(R.string.iso_reserved));
        cmdNameMap.put("88", context.getString(R.string.iso_reserved));
        cmdNameMap.put("89", context.getString(R.string.iso_reserved));
        cmdNameMap.put("8A", context.getString(R.string.iso_reserved));
        cmdNameMap.put("8B", context.getString(R.string.iso_reserved));
        cmdNameMap.put("8C", context.getString(R.string.iso_reserved));
        cmdNameMap.put("8D", context.getString(R.string.iso_reserved));
        cmdNameMap.put("8E", context.getString(R.string.iso_reserved));
        cmdNameMap.put("8F", context.getString(R.string.iso_reserved));
        cmdNameMap.put("90", context.getString(R.string.iso_reserved));
        cmdNameMap.put("91", context.getString(R.string.iso_reserved));
        cmdNameMap.put("92", context.getString(R.string.iso_reserved));
        cmdNameMap.put("93", context.getString(R.string.iso_reserved));
        cmdNameMap.put("94", context.getString(R.string.iso_reserved));
        cmdNameMap.put("95", context.getString(R.string.iso_reserved));
        cmdNameMap.put("96", context.getString(R.string.iso_reserved));
        cmdNameMap.put("97", context.getString(R.string.iso_reserved));
        cmdNameMap.put("98", context.getString(R.string.iso_reserved));
        cmdNameMap.put("99", context.getString(R.string.iso_reserved));
        cmdNameMap.put("9A", context.getString(R.string.iso_reserved));
        cmdNameMap.put("9B", context.getString(R.string.iso_reserved));
        cmdNameMap.put("9C", context.getString(R.string.iso_reserved));
        cmdNameMap.put("9D", context.getString(R.string.iso_reserved));
        cmdNameMap.put("9E", context.getString(R.string.iso_reserved));
        cmdNameMap.put("9F", context.getString(R.string.iso_reserved));

        // Keys "A1" to "AD" are the last thirteen keys with their own strings.
        cmdNameMap.put("A1", context.getString(R.string.mode6_a1));
        cmdNameMap.put("A2", context.getString(R.string.mode6_a2));
        cmdNameMap.put("A3", context.getString(R.string.mode6_a3));
        cmdNameMap.put("A4", context.getString(R.string.mode6_a4));
        cmdNameMap.put("A5", context.getString(R.string.mode6_a5));
        cmdNameMap.put("A6", context.getString(R.string.mode6_a6));
        cmdNameMap.put("A7", context.getString(R.string.mode6_a7));
        cmdNameMap.put("A8", context.getString(R.string.mode6_a8));
        cmdNameMap.put("A9", context.getString(R.string.mode6_a9));
        cmdNameMap.put("AA", context.getString(R.string.mode6_aa));
        cmdNameMap.put("AB", context.getString(R.string.mode6_ab));
        cmdNameMap.put("AC", context.getString(R.string.mode6_ac));
        cmdNameMap.put("AD", context.getString(R.string.mode6_ad));
        // Reserved run from "AE" through "BF", eighteen keys in all.
        cmdNameMap.put("AE", context.getString(R.string.iso_reserved));
        cmdNameMap.put("AF", context.getString(R.string.iso_reserved));
        cmdNameMap.put("B0", context.getString(R.string.iso_reserved));
        cmdNameMap.put("B1", context.getString(R.string.iso_reserved));
        cmdNameMap.put("B2", context.getString(R.string.iso_reserved));
        cmdNameMap.put("B3", context.getString(R.string.iso_reserved));
        cmdNameMap.put("B4", context.getString(R.string.iso_reserved));
        cmdNameMap.put("B5", context.getString(R.string.iso_reserved));
        cmdNameMap.put("B6", context.getString(R.string.iso_reserved));
        cmdNameMap.put("B7", context.getString(R.string.iso_reserved));
        cmdNameMap.put("B8", context.getString(R.string.iso_reserved));
        cmdNameMap.put("B9", context.getString(R.string.iso_reserved));
        cmdNameMap.put("BA", context.getString(R.string.iso_reserved));
        cmdNameMap.put("BB", context.getString(R.string.iso_reserved));
        cmdNameMap.put("BC", context.getString(R.string.iso_reserved));
        cmdNameMap.put("BD", context.getString(R.string.iso_reserved));
        cmdNameMap.put("BE", context.getString(R.string.iso_reserved));
        cmdNameMap.put("BF", context.getString(R.string.iso_reserved));

        // Keys "C1" to "CF" are reserved, fifteen keys after the absent "C0".
        cmdNameMap.put("C1", context.getString(R.string.iso_reserved));
        cmdNameMap.put("C2", context.getString(R.string.iso_reserved));
        cmdNameMap.put("C3", context.getString(R.string.iso_reserved));
        cmdNameMap.put("C4", context.getString(R.string.iso_reserved));
        cmdNameMap.put("C5", context.getString(R.string.iso_reserved));
        cmdNameMap.put("C6", context.getString(R.string.iso_reserved));
        cmdNameMap.put("C7", context.getString(R.string.iso_reserved));
        cmdNameMap.put("C8", context.getString(R.string.iso_reserved));
        cmdNameMap.put("C9", context.getString(R.string.iso_reserved));
        cmdNameMap.put("CA", context.getString(R.string.iso_reserved));
        cmdNameMap.put("CB", context.getString(R.string.iso_reserved));
        cmdNameMap.put("CC", context.getString(R.string.iso_reserved));
        cmdNameMap.put("CD", context.getString(R.string.iso_reserved));
        cmdNameMap.put("CE", context.getString(R.string.iso_reserved));
        cmdNameMap.put("CF", context.getString(R.string.iso_reserved));

        // This block starts at "D0", so unlike the other runs it has no missing first key; "D0" to
        // "DF" are all reserved.
        cmdNameMap.put("D0", context.getString(R.string.iso_reserved));
        cmdNameMap.put("D1", context.getString(R.string.iso_reserved));
        cmdNameMap.put("D2", context.getString(R.string.iso_reserved));
        cmdNameMap.put("D3", context.getString(R.string.iso_reserved));
        cmdNameMap.put("D4", context.getString(R.string.iso_reserved));
        cmdNameMap.put("D5", context.getString(R.string.iso_reserved));
        cmdNameMap.put("D6", context.getString(R.string.iso_reserved));
        cmdNameMap.put("D7", context.getString(R.string.iso_reserved));
        cmdNameMap.put("D8", context.getString(R.string.iso_reserved));
        cmdNameMap.put("D9", context.getString(R.string.iso_reserved));
        cmdNameMap.put("DA", context.getString(R.string.iso_reserved));
        cmdNameMap.put("DB", context.getString(R.string.iso_reserved));
        cmdNameMap.put("DC", context.getString(R.string.iso_reserved));
        cmdNameMap.put("DD", context.getString(R.string.iso_reserved));
        cmdNameMap.put("DE", context.getString(R.string.iso_reserved));
        cmdNameMap.put("DF", context.getString(R.string.iso_reserved));


        // Keys "E1" to "FF", 31 in all, share the manufacturer_defined string. "E0" is absent, so
        // an identifier whose key is "E0" produces no bean.
        cmdNameMap.put("E1",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("E2",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("E3",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("E4",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("E5",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("E6",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("E7",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("E8",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("E9",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("EA",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("EB",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("EC",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("ED",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("EE",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("EF",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("F0",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("F1",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("F2",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("F3",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("F4",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("F5",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("F6",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("F7",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("F8",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("F9",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("FA",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("FB",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("FC",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("FD",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("FE",context.getString(R.string.manufacturer_defined));
        cmdNameMap.put("FF",context.getString(R.string.manufacturer_defined));

        // name first holds the key and is then overwritten with the looked-up string before it is
        // stored.
        String name;
        for (String tid : tids) {
            // Characters at index 2 and 3 form the key and are upper-cased, so "0a" matches "0A";
            // for "06a1" the key is "A1". Identifiers shorter than four characters throw
            // StringIndexOutOfBoundsException.
            name = tid.substring(2, 4).toUpperCase();
            // containsKey guards the lookup, so get returns a stored string. Keys outside the
            // table, such as "00" or "G1", are skipped.
            if(cmdNameMap.containsKey(name)){
                name = cmdNameMap.get(name);
                // The bean stores the identifier in its original case together with the display
                // name.
                cmdBeanList.add(new CmdBean(tid, name));
            }
        }
        // An empty tids gives an empty list, but the whole table is still built first.
        return  cmdBeanList;
    }
}
