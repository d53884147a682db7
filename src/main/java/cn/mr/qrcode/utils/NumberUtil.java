/*
 * Validates and translates codes for the system, domains, regions and resource types against
 * lookup maps held in static fields. Domain and region maps are filled lazily from QRCodeService
 * replies parsed by Gson, keyed by sync number with the name as value. The resource map is a fixed
 * table built in code. The check methods test whether a value is among a map's names, the get
 * methods look a key up, and each loads its map on first use.
 */
package cn.mr.qrcode.utils;

import cn.mr.qrcode.model.Domain;
import cn.mr.qrcode.model.Region;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.service.QRCodeService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NumberUtil{

	public static String wrong = "wrong";
	public static String system_gx_num = "0";
	public static String system_gx_zh = "GX";
	
	private static Map<String,String> domain = null; 
	private static Map<String,String> region = null;
	private static Map<String,String> resource = null;
	
	
	private static Map<String,String> map_py_domain = null;
	
	/**
	 * Returns system_gx_zh for the key "0" and the marker string wrong for anything else,
	 * including null, since equals is called on the constant.
	 */
	public static String getSystemValue(String key){
		String sys = wrong;
		if(system_gx_num.equals(key))
			sys = system_gx_zh;
		return sys;
	}
	
	public static boolean checkSystem(String sys){
		return system_gx_zh.equals(sys);
	}
	
	public static boolean checkDomain(String d) {
		// A map left empty by an empty or failed load counts as unloaded, so each later call asks
		// the service again.
		if(domain == null || domain.isEmpty()) initD();
		
		return domain.values().contains(d);
	}

	public static boolean checkRegion(String r) {
		if(region == null || region.isEmpty()) initR();
		
		return region.values().contains(r);
	}

	public static boolean checkResource(String s) {
		// Only null triggers a build here; the resource table is filled in code and is never empty
		// once built.
		if(resource == null) initS();
		
		return resource.values().contains(s);
	}

	private static void initD() {
		if(domain!=null) domain = null;
		
		domain = new HashMap<String,String>();
		QRCodeService service = new QRCodeService();
		String response = service.resDomain();
		
		Gson gson = new Gson();
		Set<Domain> domains = gson.fromJson(response,
				new TypeToken<Set<Domain>>() {}.getType());
		// With no parsed set the map stays empty, which makes the next check or lookup reload it.
		if (domains != null)
			for (Domain d : domains) 
				domain.put(d.getSyncNum(), d.getName());
	}
	
	private static void initR() {
		if(region!=null) region = null;
		region = new HashMap<String,String>();
		QRCodeService service = new QRCodeService();
		String response = service.resRegion();
		
		Gson gson = new Gson();
		Set<Region> regions = gson.fromJson(response,
				new TypeToken<Set<Region>>() {}.getType());
		if (regions != null)
			for (Region d : regions) 
				region.put(d.getSyncNum(), d.getName());
	}
	
	private static void initS(){
		if(resource!=null) resource = null;
		resource = new HashMap<String,String>();
		resource.put("201", "光交");
		resource.put("204", "光缆");
		resource.put("205", "人井");
		resource.put("206", "电杆");
		resource.put("101", "机房");
		resource.put("202", "光配线架");
		resource.put("211", "分光器");
		resource.put("301", "客户");
	}

	public static String getDomainValue(String key) {
		if(domain == null || domain.isEmpty()) initD();
		
		return domain.get(key);
	}

	public static String getRegionValue(String key) {
		if(region == null || region.isEmpty()) initR();
		
		return region.get(key);
	}

	public static String getResourceValue(String key) {
		if(resource == null) initS();
		
		return resource.get(key);
	}

	/**
	 * Maps a domain code to its name. The map is built once. If the request throws, the trace is
	 * printed, nothing is cached and null is returned, so the next call asks again.
	 */
	public static String getDomainZH(String domainPY) throws Exception {
		if(map_py_domain == null){
			map_py_domain = new HashMap<String,String>();

			try{
				WebService wsService = new WebService("resDomain",
						"http://203.0.113.97/GuanXianWSIFC/services/QRCodeService?wsdl");
				
				String response = wsService.getResponse("QRCode");

				Gson gson = new Gson();
				Set<Domain> domains = gson.fromJson(response,
						new TypeToken<Set<Domain>>() {}.getType());
				for (Domain d : domains){
					map_py_domain.put(d.getCode(), d.getName());
				}
			}catch (Exception e) {
				e.printStackTrace();
				map_py_domain = null;
				return null;
			}
		}
		// Codes are looked up in map_py_domain, which is separate from the sync-number map used by
		// getDomainValue.
		return map_py_domain.get(domainPY); 
	}
	
	/**
	 * 格式化小数
	 * @param double number 带格式化的小数
	 * @return double 格式化后的小数
	 */
	public static double formatDouble(double number) {
		BigDecimal bdNumber = new BigDecimal(number);
		// new BigDecimal(double) takes the exact binary value, then HALF_UP rounds it to five
		// decimals; for example 3.1415926 becomes 3.14159.
		return bdNumber.setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
