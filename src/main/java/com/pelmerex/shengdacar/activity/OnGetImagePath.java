package com.pelmerex.shengdacar.activity;

/**
 * 自己写的监听器接口
 *
 */
public interface OnGetImagePath {

	/**
	 * 获得图片上传路径，本地与服务器isSucess服务器
	 */
	public void getImagePath(String imagePath);
}
