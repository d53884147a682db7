/*
 * Reads the SIM subscriber ID (IMSI) and device ID (IMEI) from TelephonyManager, falling back to
 * vendor dual-SIM APIs reached by reflection. getImsiFlag tries the standard single-SIM calls
 * first, then the MTK, Qualcomm and Spread variants in that order, stopping at the first non-empty
 * IMSI. Each variant packs its results into a DeviceFlag, and the reflective ones return null on
 * any failure, which getImsi tolerates. initDoubleSim takes another route through getSimBySlot and
 * getSimStateBySlot. These call a named method with or without a slot index and rethrow failures,
 * so the caller can retry with the plain method name. The class keeps no state between calls.
 */
package cn.mr.ams.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.mr.ams.android.model.common.DeviceFlag;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ImsiUtil {

	//获取imsi，双卡时取主imsi，通常为卡1的
	public String getImsiFlag(Context context){
		// initSingleSim catches nothing. An exception there, such as a SecurityException when
		// phone-state permission is missing, leaves getImsiFlag before any dual-SIM fallback runs.
		DeviceFlag deviceFlag= initSingleSim(context);
		// Only the first IMSI is checked, since initSingleSim stores the same value in both slots.
		String flag = deviceFlag.getImsiFirst();
		if(TextUtils.isEmpty(flag)){
			// Each fallback runs only when the previous step gave a null or empty IMSI. If all
			// four fail, getImsi returns an empty string.
			deviceFlag = initMtkDoubleSim(context);
			flag = getImsi(deviceFlag);
			if(TextUtils.isEmpty(flag)){
				deviceFlag = initQualcommDoubleSim(context);
				flag = getImsi(deviceFlag);
				if(TextUtils.isEmpty(flag)){
					deviceFlag = initSpreadDoubleSim(context);
					flag = getImsi(deviceFlag);
				}
			}
		}
		return flag;
	}
	/*
	 * 获取imsi，优先取第一张卡的，为空时取第二张卡的
	 */
	private String getImsi(DeviceFlag df){
		// Returns the first slot's IMSI when it is non-empty, otherwise the second's. It returns
		// "" when both are empty or the DeviceFlag is null after a failed reflective lookup.
		String flag="";
		if(df!=null){
			if(!TextUtils.isEmpty(df.getImsiFirst())){
				flag = df.getImsiFirst();
			}else if(!TextUtils.isEmpty(df.getImsiSecond())){	
				flag = df.getImsiSecond();
			}
		}
		return flag;
	}

	//MTK双卡
	private DeviceFlag initMtkDoubleSim(Context context){
		DeviceFlag deviceFlag=null;
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));  
			// Slot identifiers come from the GEMINI_SIM_1 and GEMINI_SIM_2 constants of the
			// internal Phone class rather than being assumed to be 0 and 1.
			Class<?> c = Class.forName("com.android.internal.telephony.Phone"); 
			Field fields1 = c.getField("GEMINI_SIM_1");  
			fields1.setAccessible(true);  
			int simId1 = (Integer) fields1.get(null);
			Field fields2 = c.getField("GEMINI_SIM_2");  
			fields2.setAccessible(true);  
			int simId2 = (Integer) fields2.get(null);
			// getDeclaredMethod finds the per-slot methods only if TelephonyManager itself
			// declares them. If any lookup or call fails, the catch blocks leave deviceFlag null.
			Method m = TelephonyManager.class.getDeclaredMethod( 
			"getSubscriberIdGemini", int.class);  
			String imsiFirst = (String) m.invoke(telephonyManager, simId1);  
			String imsiSecond = (String) m.invoke(telephonyManager, simId2);  
			Method m1 = TelephonyManager.class.getDeclaredMethod( 
			"getDeviceIdGemini", int.class);
			String imeiFirst = (String) m1.invoke(telephonyManager, simId1);
			String imeiSecond = (String) m1.invoke(telephonyManager, simId2);
			// The DeviceFlag is created only after every reflective call has succeeded, so the
			// caller gets either all four values or null.
			deviceFlag=new DeviceFlag();
			deviceFlag.setChipName("MTK");
			deviceFlag.setImeiFirst(imeiFirst);
			deviceFlag.setImeiSecond(imeiSecond);
			deviceFlag.setImsiFirst(imsiFirst);
			deviceFlag.setImsiSecond(imsiSecond);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceFlag;
	}
	//展讯双卡
	private DeviceFlag initSpreadDoubleSim(Context context){
		DeviceFlag deviceFlag=null;
		try {
			Class<?> c = Class.forName("com.android.internal.telephony.PhoneFactory");
			// getServiceName builds the system service name of the second telephony instance. It
			// is invoked as a static method, so the receiver argument is ignored.
			Method m = c.getMethod("getServiceName", String.class,
							int.class);
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
			// The first slot is read through the standard manager. These values are discarded if
			// any later step fails, because deviceFlag then stays null.
			String imsiFirst = tm.getSubscriberId();
			String imeiFirst = tm.getDeviceId();
			String spreadTmService = (String) m.invoke(c, Context.TELEPHONY_SERVICE, 1);
			// If no service has that name, tm2 is null. The resulting NullPointerException lands
			// in the final catch, and the method again returns null.
			TelephonyManager tm2 = (TelephonyManager) context.getSystemService(spreadTmService);
			String imsiSecond = tm2.getSubscriberId();
			String imeiSecond = tm2.getDeviceId();
			deviceFlag=new DeviceFlag();
			deviceFlag.setChipName("Spread");
			deviceFlag.setImeiFirst(imeiFirst);
			deviceFlag.setImeiSecond(imeiSecond);
			deviceFlag.setImsiFirst(imsiFirst);
			deviceFlag.setImsiSecond(imsiSecond);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  deviceFlag;
	}
	//高通双卡
	private DeviceFlag initQualcommDoubleSim(Context context){
		DeviceFlag deviceFlag=null;
		try {
			// Uses a separate manager class and the "phone_msim" service. A device without the
			// class throws ClassNotFoundException, and the method returns null.
			Class<?> cx = Class.forName("android.telephony.MSimTelephonyManager"); 
			Object obj = context.getSystemService("phone_msim");  
			Method md = cx.getMethod("getDeviceId", int.class);  
			Method ms = cx.getMethod("getSubscriberId", int.class);
			// The slot constants are read from the same class that supplies the methods.
			Field fields1 = cx.getField("GEMINI_SIM_1");  
			fields1.setAccessible(true);  
			int simId1 = (Integer) fields1.get(null);
			Field fields2 = cx.getField("GEMINI_SIM_2");  
			fields2.setAccessible(true);  
			int simId2 = (Integer) fields2.get(null);
			String imsiFirst = (String) ms.invoke(obj, simId1);  
			String imeiFirst = (String) md.invoke(obj, simId1);
			String imsiSecond = (String) ms.invoke(obj, simId2);  
			String imeiSecond = (String) md.invoke(obj, simId2);
			deviceFlag=new DeviceFlag();
			deviceFlag.setChipName("Qualcomm");
			deviceFlag.setImeiFirst(imeiFirst);
			deviceFlag.setImeiSecond(imeiSecond);
			deviceFlag.setImsiFirst(imsiFirst);
			deviceFlag.setImsiSecond(imsiSecond);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceFlag;
	}
	//获取单卡信息
	private DeviceFlag initSingleSim(Context context){
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		String imsiFirst = tm.getSubscriberId();
		String imeiFirst = tm.getDeviceId();
		//imsi只有6位时，用imei第6位之后的部分补全
		if(imsiFirst!=null && imsiFirst.length()==6 && imeiFirst!=null){
			String imei=tm.getDeviceId();
			imsiFirst=imsiFirst+imeiFirst.substring(6,imei.length());
		}
		DeviceFlag deviceFlag=new DeviceFlag();
		deviceFlag.setChipName("Single");
		deviceFlag.setImeiFirst(imeiFirst);
		// With one SIM, both slots hold the same IMEI and IMSI, which lets getImsiFlag check only
		// the first.
		deviceFlag.setImeiSecond(imeiFirst);
		deviceFlag.setImsiFirst(imsiFirst);
		deviceFlag.setImsiSecond(imsiFirst);
		return deviceFlag;
		
	}
	
    /**
     * Builds a DeviceFlag whose IMSI and IMEI are set only for slots reported as ready; other
     * slots keep whatever a new DeviceFlag holds.
     */
    private DeviceFlag initDoubleSim(Context context) {
    	
	DeviceFlag deviceFlag=new DeviceFlag();
        String imsiFirst = null;
        String imsiSecond = null;
        String imeiFirst = null;
        String imeiSecond = null;
        try {
            imsiFirst = getSimBySlot(context, "getSubscriberIdGemini", 0);
            imsiSecond = getSimBySlot(context, "getSubscriberIdGemini", 1);
        } catch (Exception e) {
            try {
                // Slot -1 calls the no-argument method, which returns one value, so both slots get
                // the same IMSI.
                imsiFirst = getSimBySlot(context, "getSubscriberId", -1);
                imsiSecond = getSimBySlot(context, "getSubscriberId", -1);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
        try {
            imeiFirst = getSimBySlot(context, "getDeviceIdGemini", 0);
            imeiSecond = getSimBySlot(context, "getDeviceIdGemini", 1);
        } catch (Exception e) {
            try {
                imeiFirst = getSimBySlot(context, "getDeviceId", -1);
                imeiSecond = getSimBySlot(context, "getDeviceId", -1);
            } catch (Exception e1) {
                e.printStackTrace();
            }

        }
        boolean isSimFirst = false;
        boolean isSimSecond = false;
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));  
        // This reading survives only if both slot-state attempts below fail, and it marks only the
        // first slot as ready.
        if(telephonyManager.getSimState()==TelephonyManager.SIM_STATE_READY){
        	isSimFirst=true;
        	isSimSecond=false;
        }
        try {
            // If slot 0 succeeds but slot 1 throws, the fallback overwrites both flags with the
            // single SIM state. If the fallback fails too, isSimFirst keeps the per-slot value.
            isSimFirst = getSimStateBySlot(context, "getSimStateGemini", 0);
            isSimSecond = getSimStateBySlot(context, "getSimStateGemini", 1);
        } catch (Exception e) {
            try {
                isSimFirst = getSimStateBySlot(context, "getSimState", -1);
                isSimSecond = getSimStateBySlot(context, "getSimState", -1);
            } catch (Exception e1) {
               e1.printStackTrace();
            }

        }
      
        // IMSI and IMEI are copied only for slots whose state is SIM_STATE_READY.
        if (isSimFirst) {
        	deviceFlag.setImsiFirst(imsiFirst);
        	deviceFlag.setImeiFirst(imeiFirst);
		
        }
       

        if (isSimSecond) {
        	deviceFlag.setImsiSecond(imsiSecond);
        	deviceFlag.setImeiSecond(imeiSecond);
        }
       
        return  deviceFlag;

    }

    private static String getSimBySlot(Context context, String predictedMethodName, int slotID)
            throws Exception {
        String imsi = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
      
      
        try {
        	// Looks up the method on the runtime class of the system TelephonyManager, so public
        	// methods added by a subclass are found too; getMethod sees only public ones.
        	Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
        	Class[] parameter =null;
        	// slotID -1 means a no-argument call: getMethod and invoke treat a null parameter
        	// array as empty.
        	if(slotID!=-1)
        	{ 
        		parameter =new Class[]{int.class};
        	}
        	
        	Method getSimID = telephonyClass.getMethod(predictedMethodName,parameter);
        	Object[] obParameter =null;
        	if(slotID!=-1){
        		obParameter =new Object[]{slotID};
        	}
        	
        	Object ob_phone =getSimID.invoke(telephony,obParameter);  
        	// A null result leaves the return value null; any other result is converted with
        	// toString.
        	if(ob_phone !=null){ 
        		imsi = ob_phone.toString();
        	}
   
        } catch (Exception e) {
         e.printStackTrace();
          // Rethrown so initDoubleSim can switch to the plain method name.
          throw e;

        }
        return imsi;

    }

    private static boolean getSimStateBySlot(Context context, String predictedMethodName, int slotID)
            throws Exception {

    	 boolean isReady = false;
         TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
       

         try {
        	 Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
         	Class[] parameter =null;
         	if(slotID!=-1)
         	{
         		parameter =new Class[]{int.class};
         	}
         	
         	Method getSimStateGemini = telephonyClass.getMethod(
                 predictedMethodName, parameter);
        	 
         	Object[] obParameter =null;
         	if(slotID!=-1)
         	{
         		obParameter =new Object[]{slotID};
         	}
         	
            Object ob_phone =getSimStateGemini.invoke(telephony, obParameter);

            if(ob_phone != null){
            	// The result is parsed as an int, and only SIM_STATE_READY counts as ready. A
            	// non-numeric result throws NumberFormatException, which is rethrown below.
            	int simState = Integer.parseInt(ob_phone.toString());
            	if(simState == TelephonyManager.SIM_STATE_READY){
            		isReady = true;
            	}
            }
         	

         } catch (Exception e) {
         	e.printStackTrace();
             throw e;

         }
        

        return isReady;

    }


    /**
     * Logs every public method of the device's TelephonyManager class, with its declaring class,
     * under the tag "devtag". This shows which method names getSimBySlot can be given.
     */
    public static void printTelephonyManagerMethodNamesForThisDevice(Context context) {
      

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
        
        Class<?> telephonyClass;
        try {
            telephonyClass = Class.forName(telephony.getClass().getName());
        
        Method[] methods = telephonyClass.getMethods();
        for (int idx = 0; idx < methods.length; idx++) {
            Log.d("devtag", "\n" + methods[idx] + " \n declared by " + methods[idx].getDeclaringClass());
         
        }


    } catch (ClassNotFoundException e) {
       
        e.printStackTrace();
    }

       

    }
	
}
