/*
 * Loads the PluginCK native library once, through a lazily built singleton, and exposes the native
 * plugInAuthentication check along with the integer result codes and an English message for each.
 * If the library fails to load in the constructor, the failure is reported through
 * AHLogSystemGetter.reportErrorLog with the base code and the link-error detail code. Construction
 * still completes in that case, so getInstance does not throw for it. Callers pass a returned code
 * to getErrorCodeTheMsg to get a message, and any code without a case there comes back as the
 * unknown-error text.
 */
package com.calbedor.framework.pluginsafety;

import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.tools.AHLogSystemGetter;

public class PluginCheckLegitimacy {

	/**
	 * 成功结果码
	 */
	public static final int TYPE_P_LegalPluginSuccess = 272;
	/**
	 * The negative codes here, and the codes at offset 22 and above, have no case in
	 * getErrorCodeTheMsg, so that method returns MSG_P_UnknownError for them.
	 */
	public static final int TYPE_P_WrongMd5 = -3;           // md5 值错误,未明确可以不需要基础码
	public static final int TYPE_P_PluginUnencryptedError = 153;           // 老版本加载so校验，so校验未加密
	public static final int TYPE_P_PluginAltered = -4;       //插件被篡改
	public static final int TYPE_P_InstallBegin = -1;       // 插件安装开始
	public static final int TYPE_P_InstallSuccess = -2;     // 插件安装成功

	/**
	 * 错误结果码
	 */
	/**
	 * 错误编码类型
	 */
	public static final int TYPE_PLUGIN_ERROR_BASE = 135100;	//错误编码起始标志
	/**
	 * Error codes are offsets from TYPE_PLUGIN_ERROR_BASE, so this one is 135101 and
	 * TYPE_P_UnsatisfiedLinkError is 135119. The offsets skip 7 to 12, 14 and 25 to 29, and 16 is
	 * declared before 15. A new code must not reuse a taken offset, because duplicate case values
	 * in getErrorCodeTheMsg would not compile.
	 */
	public static final int TYPE_P_GetStringUTFCharsError = 1 + TYPE_PLUGIN_ERROR_BASE;	//GetStringUTFChars 执行失败
	public static final int TYPE_P_OpenFileError = 2 + TYPE_PLUGIN_ERROR_BASE;	//打开文件失败
	public static final int TYPE_P_WriteFileError = 3 + TYPE_PLUGIN_ERROR_BASE;	//写文件失败
	public static final int TYPE_P_ReadFileError = 4 + TYPE_PLUGIN_ERROR_BASE; //读文件失败
	public static final int TYPE_P_FileLengthError = 5 + TYPE_PLUGIN_ERROR_BASE; //cpp内获取文件长度失败
	public static final int TYPE_P_MallocError = 6 + TYPE_PLUGIN_ERROR_BASE; //cpp内分配内存失败
	public static final int TYPE_P_DecryptFileError = 13 + TYPE_PLUGIN_ERROR_BASE; //解密文件内容失败
	public static final int TYPE_P_CalculateMd5Error = 16 + TYPE_PLUGIN_ERROR_BASE; // 计算md5失败
	public static final int TYPE_P_ThePluginApkFileDoesNotExist = 15 + TYPE_PLUGIN_ERROR_BASE;// the 插件apk文件不存在
	public static final int TYPE_P_VariableIsEmpty = 17 + TYPE_PLUGIN_ERROR_BASE; // 变量为空
	public static final int TYPE_P_IllegalPlugin = 18 + TYPE_PLUGIN_ERROR_BASE; // 非法插件
	public static final int TYPE_P_UnsatisfiedLinkError = 19 + TYPE_PLUGIN_ERROR_BASE; // libPluginCK.so 加载时错误
	public static final int TYPE_P_UnprotectednessPluginWriteError = 20 + TYPE_PLUGIN_ERROR_BASE; // 未防护插件写操作错误
	public static final int TYPE_P_ServerMd5IsNULL = 21 + TYPE_PLUGIN_ERROR_BASE; // 服务器md5为空
	// 安装库
	public static final int TYPE_P_FirstClassNotFoundError = 22 + TYPE_PLUGIN_ERROR_BASE;
	public static final int TYPE_P_SecondClassNotFoundError = 23 + TYPE_PLUGIN_ERROR_BASE;
	public static final int TYPE_P_HookClassLoaderError = 24 + TYPE_PLUGIN_ERROR_BASE;
	// 插件重装与校验
	public static final int TYPE_P_ReInstallFail = 30 + TYPE_PLUGIN_ERROR_BASE;
	public static final int TYPE_P_ReInstallSuccess = 31 + TYPE_PLUGIN_ERROR_BASE;
	public static final int TYPE_P_PluginNotExist = 32 + TYPE_PLUGIN_ERROR_BASE;
	public static final int TYPE_P_PluginInstallBegin = 33 + TYPE_PLUGIN_ERROR_BASE;
	public static final int TYPE_P_PluginNotInstall = 34 + TYPE_PLUGIN_ERROR_BASE;
	public static final int TYPE_P_PluginAfterAltered = 35 + TYPE_PLUGIN_ERROR_BASE;
	public static final int TYPE_P_PluginWrongMd5 = 36 + TYPE_PLUGIN_ERROR_BASE;
	public static final int TYPE_P_PluginReinstall = 37 + TYPE_PLUGIN_ERROR_BASE;
	public static final int TYPE_P_PluginNotEnableReinstall = 38 + TYPE_PLUGIN_ERROR_BASE;

	/**
	 * 探测信息
	 */
	public static final String MSG_P_LegalPluginSuccess = "Legal Plugin Success ";
	public static final String MSG_P_GetStringUTFCharsError = "GetStringUTFCharsError ";
	public static final String MSG_P_OpenFileError = "Open File Error ";
	public static final String MSG_P_WriteFileError = "Write File Error ";
	public static final String MSG_P_ReadFileError = "Read File Error ";
	public static final String MSG_P_FileLengthError = "File Length Error ";
	public static final String MSG_P_MallocError = "Malloc Error ";
	public static final String MSG_P_DecryptFileError = "Decrypt File Error ";
	public static final String MSG_P_PluginUnencryptedError = "Plugin Unencrypted Error ";
	public static final String MSG_P_CalculateMd5Error = "Calculate Md5 Error  ";
	public static final String MSG_P_ThePluginApkFileDoesNotExist = "The Plugin Apk File Does Not Exist ";
	public static final String MSG_P_VariableIsEmpty = "Variable Is Empty ";
	public static final String MSG_P_IllegalPlugin = "Illegal Plugin ";
	public static final String MSG_P_UnsatisfiedLinkError = "UnsatisfiedLinkError ";
	public static final String MSG_P_UnprotectednessPluginWriteError = "UnprotectednessPluginWriteError ";
	public static final String MSG_P_ServerMd5IsNULL = "ServerMd5IsNULL ";
	public static final String MSG_P_UnknownError = "Unknown Error ";

	/**
	 * Private, so the holder's field is the only instance. ReTryLoaderSo tries the platform
	 * library path, then the app data directory, then the APK, and its boolean result is not
	 * checked here. If no step loads the library, a later call to plugInAuthentication throws
	 * UnsatisfiedLinkError.
	 */
	private PluginCheckLegitimacy() {
		try {
			ReTryLoaderSo.rtloadLibrary("PluginCK", Optimus.getApplicationContext());
		} catch (UnsatisfiedLinkError error) {
			// Reported with the base code as error type and 135119 as detail type, which
			// AHLogSystemGetter forwards at LOG_REPORT_LEVEL_3.
			AHLogSystemGetter.reportErrorLog(TYPE_PLUGIN_ERROR_BASE,
					TYPE_P_UnsatisfiedLinkError, MSG_P_UnsatisfiedLinkError);
			error.printStackTrace();
		}
	}

	/**
	 * The JVM runs the holder's static initializer once, on first use and thread-safely, so the
	 * constructor and its library load happen on the first getInstance call only.
	 */
	public static PluginCheckLegitimacy getInstance() {
		return PluginCheckLegitimacyInstance.mPluginCheckLegitimacy;
	}

	/**
	 * The holder is public, so reading its field directly also triggers construction and the
	 * library load.
	 */
	public static class PluginCheckLegitimacyInstance {
		public static final PluginCheckLegitimacy mPluginCheckLegitimacy = new PluginCheckLegitimacy();
	}

	/**
	 * Implemented in the loaded native library, taking the plugin file path and the expected md5;
	 * the int it returns is meant to be decoded with getErrorCodeTheMsg.
	 */
	public native int plugInAuthentication(String pathToFile, String md5);

	/**
	 * Starts from the unknown-error text and replaces it only on a matching case. For example, 272
	 * returns MSG_P_LegalPluginSuccess, while TYPE_P_PluginAltered (-4) or TYPE_P_ReInstallFail
	 * (135130) return MSG_P_UnknownError.
	 */
	public String getErrorCodeTheMsg(int result) {
		String msg = MSG_P_UnknownError;
		switch (result) {
		case TYPE_P_LegalPluginSuccess:
			msg = MSG_P_LegalPluginSuccess;
			break;
		case TYPE_P_PluginUnencryptedError:
			msg = MSG_P_PluginUnencryptedError;
			break;
		case TYPE_P_GetStringUTFCharsError:
			msg = MSG_P_GetStringUTFCharsError;
			break;
		case TYPE_P_OpenFileError:
			msg = MSG_P_OpenFileError;
			break;
		case TYPE_P_WriteFileError:
			msg = MSG_P_WriteFileError;
			break;
		case TYPE_P_ReadFileError:
			msg = MSG_P_ReadFileError;
			break;
		case TYPE_P_FileLengthError:
			msg = MSG_P_FileLengthError;
			break;
		case TYPE_P_MallocError:
			msg = MSG_P_MallocError;
			break;
		case TYPE_P_DecryptFileError:
			msg = MSG_P_DecryptFileError;
			break;
		case TYPE_P_CalculateMd5Error:
			msg = MSG_P_CalculateMd5Error;
			break;
		case TYPE_P_ThePluginApkFileDoesNotExist:
			msg = MSG_P_ThePluginApkFileDoesNotExist;
			break;
		case TYPE_P_VariableIsEmpty:
			msg = MSG_P_VariableIsEmpty;
			break;
		case TYPE_P_IllegalPlugin:
			msg = MSG_P_IllegalPlugin;
			break;
		case TYPE_P_UnsatisfiedLinkError:
			msg = MSG_P_UnsatisfiedLinkError;
			break;
		case TYPE_P_UnprotectednessPluginWriteError:
			msg = MSG_P_UnprotectednessPluginWriteError;
			break;
		case TYPE_P_ServerMd5IsNULL:
			msg = MSG_P_ServerMd5IsNULL;
			break;

		}
		return msg;
	}

}
