// 代替系统隐藏接口 ITelephony（代码里名为 ITelephony1，只作 PhoneUtils.getITelephony 的返回类型，不调用任何成员）
package com.android.internal.telephony;

public interface ITelephony1 {
}
