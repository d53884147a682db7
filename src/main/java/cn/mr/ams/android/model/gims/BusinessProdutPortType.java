/*
 * Static lookup from one Byte code to another over a fixed table of four pairs.
 */
package cn.mr.ams.android.model.gims;

import java.util.HashMap;
import java.util.Map;

public class BusinessProdutPortType {
    private static Map<Byte, Byte> relations = new HashMap<Byte, Byte>();

    private static void init() {
        relations.clear();
        relations.put(Byte.valueOf("10"), Byte.valueOf("3"));
        relations.put(Byte.valueOf("11"), Byte.valueOf("2"));
        relations.put(Byte.valueOf("13"), Byte.valueOf("4"));
        relations.put(Byte.valueOf("16"), Byte.valueOf("2"));
    }

    /**
     * Refills the table on every call before the lookup. For example, key 10 yields 3, while an
     * absent key such as 12 yields null.
     */
    public static Byte getValue(Byte key) {
        init();
        return relations.get(key);
    }
}
