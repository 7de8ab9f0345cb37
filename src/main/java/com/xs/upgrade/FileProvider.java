package com.xs.upgrade;

/**
 * 描述: 安装包共享给系统安装器的文件提供者, 授权为 {包名}.FileProvider
 *
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
