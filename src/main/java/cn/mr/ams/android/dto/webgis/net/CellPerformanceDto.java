/*
 * Holds one record of periodic cell performance figures: ids and labels for the cell and for the
 * units and region it belongs to, collection and attribution times, and counters and rates for
 * signalling channels, traffic channels, handover, quality, traffic and alarms. Each field is set
 * and read through its own getter and setter pair, and nothing is computed. Rates are therefore
 * stored as supplied and never recomputed from the counters beside them. Callers must keep a rate
 * and its counters consistent themselves when they change either.
 */
package cn.mr.ams.android.dto.webgis.net;

import java.io.Serializable;
import java.util.Date;

/**
 * 后台KPI周期数据表
 */
public class CellPerformanceDto implements Serializable {
	/**
	 * Fixed serialization version; serialized forms stay compatible only while this value is kept.
	 */
	private static final long serialVersionUID = 7595556690138244384L;
	/**
	 * A boxed Long, so it can be null, unlike the primitive long ids below, which default to 0 and
	 * cannot show absence.
	 */
	private Long int_id;//小区id
	/**
	 * Date instances are stored and returned by reference, so a caller that mutates a returned
	 * Date changes this record too; all four Date fields start as null.
	 */
	private Date scan_start_time;//采集开始时间
	private Date scan_stop_time;//采集结束时间
	private Date start_time;//归属时间
	/**
	 * Stored as a plain int with no conversion; month_code next to it is separate text, and no
	 * code relates the two.
	 */
	private int compress_date;
	private String month_code;
	private String userlabel;//小区zcode
	private String zh_label;//采集小区label

	/**
	 * The bsc, mss and region ids are primitives paired with separate label strings; nothing
	 * checks that an id and its label belong together.
	 */
	private long bsc_int_id;//归属BSC 的ID
	
	private String bsc_label;//BSCname
	
	private long mss_int_id;//归属MSS 的ID
	
	private String mss_label;
	
	private long region_id;//归属区域的ID
	
	private String region_label;//区域name;
	
	/**
	 * The int counters that follow default to 0 when unset, so an unfilled counter cannot be told
	 * apart from a measured zero.
	 */
	private int sdcch_call_seiz;//SDCCH占用次数
	
	private int att_sdcch_call;//SDCCH总分配次数
	
	/**
	 * Stored as supplied and not derived from sdcch_call_seiz and att_sdcch_call, so setting those
	 * counters leaves this rate unchanged.
	 */
	private double sdcch_distribute_rate;//SDCCH分配成功率
	/**
	 * Typed as a Date rather than a number, so it reads null when never set.
	 */
	private Date sdcch_avg_time;//SDCCH平均占用时间

	
	private int tch_call_drop;//TCH掉话次数
	
	private int tch_call_seiz;//TCH话音业务信道占用次数
	
	private int tch_req_noho;//TCH请求次数-无切换
	
	/**
	 * A double, like sdcch_distribute_rate, whereas several rates further down are ints or
	 * Strings; callers must use the type that each getter returns.
	 */
	private double tch_distribute_rate;//TCH分配成功率  
	
	/**
	 * Together with ho_req below, this holds the raw handover counts, but ho_succ_rate is a
	 * separate String field that is not computed from them.
	 */
	private int s_ho;//切换请求次数--成功
	
	private int ho_req;//切换请求次数
	
	private int att_sdcch_cong;//SDCCH拥塞次数
	
	private double sdcch_cong_rate;//SDCCH拥塞率

	private int tch_assfail_noho;//TCH指配失败次数-无切换

	
	private int avail_tch_nbr;//可用时间复用信道总数
	
	private int tch_seiz_withho;

	/**
	 * A double although the neighbouring counters are ints, so fractional values survive here.
	 */
	private double tch_call_drop_withho;

	/**
	 * The counts for the two directions are independent ints; ul_rxqual_rate and dl_rxqual_rate
	 * below are also ints, so they can hold only whole numbers.
	 */
	private int rxqual_ul_6_7;//上行质量6、7等级次数  

	private int rxqual_dl_6_7;//下行质量6、7等级次数  
	private int ul_rxqual_rate;

	private int dl_rxqual_rate;

	private int half_traffic;

	private int full_traffic;
	private int avg_pdch_nums;//PDCH平均可用个数

	/**
	 * An int, separate from the String field tot_tch_nbr further down; neither setter updates the
	 * other.
	 */
	private int tot_tch_nbr_new;

	private double cell_radio_used_rate;

	
	/**
	 * The monthly total and the daily average are set independently; the average is not computed
	 * from the total here.
	 */
	private int cell_alarm_nbr_month;//月内总告警数量
	
	private int cell_alarm_num_avg;//平均每日告警数量

	/**
	 * The rates from here down are kept as text, so this class applies no numeric format or range
	 * check to them.
	 */
	private String tch_avail_rate;
	
	/**
	 * Accumulated as an int, so any fractional traffic value must be converted before it is set.
	 */
	private int tch_traffic;//话务量累计
	
	private String radio_conn_rate;  //无线接通率
	
	private String tch_drop_rate;//TCH掉话率
	
	private String ho_succ_rate;//切换成功率
	
	private String tch_cong_rate;//TCH业务信道拥塞率
	
	/**
	 * Text, unlike tot_tch_nbr_new; both can be set at once with different values.
	 */
	private String tot_tch_nbr;
    
    
    public Long getInt_id() {
		return int_id;
	}
	public void setInt_id(Long int_id) {
		this.int_id = int_id;
	}
	public Date getScan_start_time() {
		return scan_start_time;
	}
	public void setScan_start_time(Date scan_start_time) {
		this.scan_start_time = scan_start_time;
	}
	public Date getScan_stop_time() {
		return scan_stop_time;
	}
	public void setScan_stop_time(Date scan_stop_time) {
		this.scan_stop_time = scan_stop_time;
	}
	public Date getStart_time() {
		return start_time;
	}
	public void setStart_time(Date start_time) {
		this.start_time = start_time;
	}
	public int getCompress_date() {
		return compress_date;
	}
	public void setCompress_date(int compress_date) {
		this.compress_date = compress_date;
	}
	public String getMonth_code() {
		return month_code;
	}
	public void setMonth_code(String month_code) {
		this.month_code = month_code;
	}
	public String getUserlabel() {
		return userlabel;
	}
	public void setUserlabel(String userlabel) {
		this.userlabel = userlabel;
	}
	public String getZh_label() {
		return zh_label;
	}
	public void setZh_label(String zh_label) {
		this.zh_label = zh_label;
	}
	public long getBsc_int_id() {
		return bsc_int_id;
	}
	public void setBsc_int_id(long bsc_int_id) {
		this.bsc_int_id = bsc_int_id;
	}
	public String getBsc_label() {
		return bsc_label;
	}
	public void setBsc_label(String bsc_label) {
		this.bsc_label = bsc_label;
	}
	public long getMss_int_id() {
		return mss_int_id;
	}
	public void setMss_int_id(long mss_int_id) {
		this.mss_int_id = mss_int_id;
	}
	public String getMss_label() {
		return mss_label;
	}
	public void setMss_label(String mss_label) {
		this.mss_label = mss_label;
	}
	public long getRegion_id() {
		return region_id;
	}
	public void setRegion_id(long region_id) {
		this.region_id = region_id;
	}
	public String getRegion_label() {
		return region_label;
	}
	public void setRegion_label(String region_label) {
		this.region_label = region_label;
	}
	public int getSdcch_call_seiz() {
		return sdcch_call_seiz;
	}
	public void setSdcch_call_seiz(int sdcch_call_seiz) {
		this.sdcch_call_seiz = sdcch_call_seiz;
	}
	public int getAtt_sdcch_call() {
		return att_sdcch_call;
	}
	public void setAtt_sdcch_call(int att_sdcch_call) {
		this.att_sdcch_call = att_sdcch_call;
	}
	public double getSdcch_distribute_rate() {
		return sdcch_distribute_rate;
	}
	public void setSdcch_distribute_rate(double sdcch_distribute_rate) {
		this.sdcch_distribute_rate = sdcch_distribute_rate;
	}
	
	/**
	 * Returns the same Date object that was set, or null if none was.
	 */
	public Date getSdcch_avg_time() {
		return sdcch_avg_time;
	}
	public void setSdcch_avg_time(Date sdcch_avg_time) {
		this.sdcch_avg_time = sdcch_avg_time;
	}
	public int getTch_call_drop() {
		return tch_call_drop;
	}
	public void setTch_call_drop(int tch_call_drop) {
		this.tch_call_drop = tch_call_drop;
	}
	public int getTch_call_seiz() {
		return tch_call_seiz;
	}
	public void setTch_call_seiz(int tch_call_seiz) {
		this.tch_call_seiz = tch_call_seiz;
	}
	public int getTch_req_noho() {
		return tch_req_noho;
	}
	public void setTch_req_noho(int tch_req_noho) {
		this.tch_req_noho = tch_req_noho;
	}
	public double getTch_distribute_rate() {
		return tch_distribute_rate;
	}
	public void setTch_distribute_rate(double tch_distribute_rate) {
		this.tch_distribute_rate = tch_distribute_rate;
	}
	
	public int getS_ho() {
		return s_ho;
	}
	public void setS_ho(int s_ho) {
		this.s_ho = s_ho;
	}
	public int getHo_req() {
		return ho_req;
	}
	public void setHo_req(int ho_req) {
		this.ho_req = ho_req;
	}
	public int getAtt_sdcch_cong() {
		return att_sdcch_cong;
	}
	public void setAtt_sdcch_cong(int att_sdcch_cong) {
		this.att_sdcch_cong = att_sdcch_cong;
	}
	public double getSdcch_cong_rate() {
		return sdcch_cong_rate;
	}
	public void setSdcch_cong_rate(double sdcch_cong_rate) {
		this.sdcch_cong_rate = sdcch_cong_rate;
	}
	public int getTch_assfail_noho() {
		return tch_assfail_noho;
	}
	public void setTch_assfail_noho(int tch_assfail_noho) {
		this.tch_assfail_noho = tch_assfail_noho;
	}
	public int getAvail_tch_nbr() {
		return avail_tch_nbr;
	}
	public void setAvail_tch_nbr(int avail_tch_nbr) {
		this.avail_tch_nbr = avail_tch_nbr;
	}
	public int getTch_seiz_withho() {
		return tch_seiz_withho;
	}
	public void setTch_seiz_withho(int tch_seiz_withho) {
		this.tch_seiz_withho = tch_seiz_withho;
	}
	
	public double getTch_call_drop_withho() {
		return tch_call_drop_withho;
	}
	public void setTch_call_drop_withho(double tch_call_drop_withho) {
		this.tch_call_drop_withho = tch_call_drop_withho;
	}
	public int getRxqual_ul_6_7() {
		return rxqual_ul_6_7;
	}
	public void setRxqual_ul_6_7(int rxqual_ul_6_7) {
		this.rxqual_ul_6_7 = rxqual_ul_6_7;
	}
	public int getRxqual_dl_6_7() {
		return rxqual_dl_6_7;
	}
	public void setRxqual_dl_6_7(int rxqual_dl_6_7) {
		this.rxqual_dl_6_7 = rxqual_dl_6_7;
	}
	public int getUl_rxqual_rate() {
		return ul_rxqual_rate;
	}
	public void setUl_rxqual_rate(int ul_rxqual_rate) {
		this.ul_rxqual_rate = ul_rxqual_rate;
	}
	
	public int getDl_rxqual_rate() {
		return dl_rxqual_rate;
	}
	public void setDl_rxqual_rate(int dl_rxqual_rate) {
		this.dl_rxqual_rate = dl_rxqual_rate;
	}
	public int getHalf_traffic() {
		return half_traffic;
	}
	public void setHalf_traffic(int half_traffic) {
		this.half_traffic = half_traffic;
	}
	public int getFull_traffic() {
		return full_traffic;
	}
	public void setFull_traffic(int full_traffic) {
		this.full_traffic = full_traffic;
	}
	public int getAvg_pdch_nums() {
		return avg_pdch_nums;
	}
	public void setAvg_pdch_nums(int avg_pdch_nums) {
		this.avg_pdch_nums = avg_pdch_nums;
	}
	public int getTot_tch_nbr_new() {
		return tot_tch_nbr_new;
	}
	public void setTot_tch_nbr_new(int tot_tch_nbr_new) {
		this.tot_tch_nbr_new = tot_tch_nbr_new;
	}
	public double getCell_radio_used_rate() {
		return cell_radio_used_rate;
	}
	public void setCell_radio_used_rate(double cell_radio_used_rate) {
		this.cell_radio_used_rate = cell_radio_used_rate;
	}
	public int getCell_alarm_nbr_month() {
		return cell_alarm_nbr_month;
	}
	public void setCell_alarm_nbr_month(int cell_alarm_nbr_month) {
		this.cell_alarm_nbr_month = cell_alarm_nbr_month;
	}
	public int getCell_alarm_num_avg() {
		return cell_alarm_num_avg;
	}
	public void setCell_alarm_num_avg(int cell_alarm_num_avg) {
		this.cell_alarm_num_avg = cell_alarm_num_avg;
	}
	
	public int getTch_traffic() {
		return tch_traffic;
	}
	public void setTch_traffic(int tch_traffic) {
		this.tch_traffic = tch_traffic;
	}
	public String getRadio_conn_rate() {
		return radio_conn_rate;
	}
	public void setRadio_conn_rate(String radio_conn_rate) {
		this.radio_conn_rate = radio_conn_rate;
	}
	public String getTch_drop_rate() {
		return tch_drop_rate;
	}
	public void setTch_drop_rate(String tch_drop_rate) {
		this.tch_drop_rate = tch_drop_rate;
	}
	public String getHo_succ_rate() {
		return ho_succ_rate;
	}
	public void setHo_succ_rate(String ho_succ_rate) {
		this.ho_succ_rate = ho_succ_rate;
	}
	public String getTch_cong_rate() {
		return tch_cong_rate;
	}
	public void setTch_cong_rate(String tch_cong_rate) {
		this.tch_cong_rate = tch_cong_rate;
	}
	public String getTot_tch_nbr() {
		return tot_tch_nbr;
	}
	public void setTot_tch_nbr(String tot_tch_nbr) {
		this.tot_tch_nbr = tot_tch_nbr;
	}
	public String getTch_avail_rate() {
		return tch_avail_rate;
	}
	public void setTch_avail_rate(String tch_avail_rate) {
		this.tch_avail_rate = tch_avail_rate;
	}
}
