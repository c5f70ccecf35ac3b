/*
 * Common contract that lets every setting enum expose its raw stored value.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

public interface AttributeInterface {

    /**
     * <br> 各属性の値を返却する (例：FAX濃度自動の属性(ON)→true)
     *
     */
    Object getValue();

}
