/*
 * Gson type token that lets showAddressNamefromId parse the address asset into a List<Province>.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import cn.com.elneza.mobile.platform.engine.ui.activity.realname.Province;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ProvinceListToken extends TypeToken<List<Province>> {
}
