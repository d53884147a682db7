/*
 * Holds the int codes 1 to 5 for order kinds, the same values documented for
 * PdaOrderTaskDto.orderType.
 */
package cn.mr.ams.android.dto.webgis.order;

public class PdaOrderType {

    public static final int ACCEPTANCE_ORDER = 1;/*验收工单*/

    public static final int ACCEPTANCE_QUAL_ORDER = 2;/*验收代全程*/

    public static final int LINE_CARE_ORDER = 3;/*巡检工单*/

    public static final int LINE_CARE_QUAL_ORDER = 4;/*巡检代全程*/

    public static final int SURVEY_QUAL_ORDER = 5;/*勘测代全程*/
}
