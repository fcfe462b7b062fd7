package com.ixlaren.business.version;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * VersionHandler注解类，用于加在版本号对应的方法上，标记该方法为版本升级方法<br>
 * 方法名规则：版本号中的"."替换为"_"，如版本号：3.1.0的方法名为：v3_1_0<br>
 * VersionAnn注解的版本号value,与方法名对应的版本号一致<br>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface VersionAnn {
	/**
	 * 版本号，如：3.1.0
	 * 
	 * @return 版本号
	 */
	String value();
}
