package gbu.itf.eprk;

import java.util.Map;

/**
 * A bank-file data generator: builds the rows of one account administrator's application file for the
 * bills of a business sum. The result holds "listData" (a List or List[] of row maps) and mostly
 * "paramMap" (the values of the file's head).
 */
public interface GenDataInterface {

	Map createApplyData(String pkBusinessSum, Map basinfoMap);
}
