package com.norvinor.library;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 解压模式（0：无须解压; 1：解压单个文件; 其他：解压全部)
 */
@Retention(RetentionPolicy.SOURCE)
public @interface UnzipType {
}
