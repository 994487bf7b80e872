package com.synotix.ws.dll;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * 指纹算法接口
 *
 */
public interface FprDll extends Library{

		/**
		 * Loads the library named ID_Fpr once. Method names must match the native exports exactly.
		 * String arguments go to native code as NUL-terminated C strings in JNA's default
		 * encoding. Each PointerByReference receives a pointer written by the native side. Each
		 * FloatByReference receives the match score. A byte parameter maps to an 8-bit native
		 * value, and every call returns an int status code.
		 */
		FprDll instanceDll=Native.load("ID_Fpr",FprDll.class);
	    
	    /**
		 *  获取当前ID_fpr算法版本号
		 *
		 * @param verionVal
		 * @return
		 */
		public int FP_GetVersion(PointerByReference verionVal);

		/**
		 *  初始化函数
		 *
		 * @return
		 */
		public int FP_Begin();
		
	    /**
		 * 提取指纹特征 img_dir：指纹图像路径 fp_feature：提取的指纹特征
		 *
		 * @param img_type
		 * @param img_dpi
		 * @param img_dir
		 * @param fp_feature
		 * @return
		 */
		public int FP_FeatureExtract(byte img_type, byte img_dpi, String img_dir, PointerByReference fp_feature);

		/**
		 *  两指纹特征一对一验证 str_enrl_feature：指纹特征A str_query_feature：指纹特征B
		 *   msec_score：识别率 0-1
		 *
		 * @param str_enrl_feature
		 * @param str_query_feature
		 * @param msec_score
		 * @return
		 */
		public int FP_FeatureMatch(String str_enrl_feature, String str_query_feature, FloatByReference msec_score);

		/**
		 *  两指纹图片一对一验证 str_enrl_img：指纹图片A str_query_img：指纹图片B msec_score：识别率 0-1
		 *
		 * @param str_enrl_img
		 * @param str_query_img
		 * @param msec_score
		 * @return
		 */
		public int FP_ImageMatch(String str_enrl_img, String str_query_img, FloatByReference msec_score);

		/**
		 *  指纹图片或者特征压缩 img_type：图片格式 comp_ratio：压缩比例 feat_format：特征模板格式 str_img_dir：指纹图
		 *   片路径 img_width：图片宽 fp_feat_data：压缩后的数据指针 fp_feat_len：压缩后的数据长度
		 *
		 * @param img_type
		 * @param comp_ratio
		 * @param feat_format
		 * @param str_img_dir
		 * @param img_width
		 * @param fp_feat_data
		 * @param fp_feat_len
		 * @return
		 */
		public int FP_Compress(byte img_type, byte comp_ratio, byte feat_format, String str_img_dir, int img_width, PointerByReference fp_feat_data, PointerByReference fp_feat_len);

		/**
		 *  解压指纹图片 compressed_img_path：要解压的指纹图路径 decompressed_img_path：目标路径 img_size：原始图片
		 *   大小
		 *
		 * @param compressed_img_path
		 * @param decompressed_img_path
		 * @param img_size
		 * @return
		 */
		public int FP_Decompress(String compressed_img_path, String decompressed_img_path, PointerByReference img_size);

		/**
		 *  指纹图片评分 lpImg：指纹图片数据指针 lpLength：指纹图片大小
		 *
		 * @param lpImg
		 * @param lpLength
		 * @return
		 */
		public int FP_GetQualityScore(Pointer lpImg, Pointer lpLength);

		/**
		 *  获取空指纹特征
		 *
		 * @param img_type
		 * @param feat_format
		 * @param fp_empty_feature
		 * @return
		 */
		public int FP_GenFeatureFromEmpty1(byte img_type, byte feat_format, PointerByReference fp_empty_feature);

		/**
		 *  获取空指纹特征模板
		 *
		 * @param feat_format
		 * @param fp_empty_feature
		 * @return
		 */
		public int FP_GenFeatureFromEmpty2(byte feat_format, PointerByReference fp_empty_feature);

		/**
		 *  关闭函数
		 *
		 * @return
		 */
		public int FP_End();
}
