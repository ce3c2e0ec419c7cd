/*
 * Holds the settings of one file download: source address, root folder, file and saved names,
 * dialog title and text, plus several Boolean switches. It has no logic beyond plain getters and
 * setters, so any checks or defaults must come from the code that uses it.
 */
package com.wj.manager;

public class DownLoad {
	/**
	 * Public as well as exposed through isInterceptFlag and setInterceptFlag, so both routes read
	 * and write the same value. Volatile, as the download thread reads what the UI thread sets.
	 */
	public volatile boolean interceptFlag;
	//文件根目录
	private String fileRoot;
	
	//文件名（非保存名,带后缀）
	private String fileName;
	
	//文件下载路径
	private String fileUrl;
	
	//文件弹窗标题
	private String fileTitle;
	
	//文件弹窗信息
	private String fileMessage;
	
	//强制更新
	private Boolean force;
	
	//安装
	private Boolean install;
	
	//退出
	private Boolean exit;
	
	private Boolean iDialog;
	
	private Boolean dDialog;
	
	private Boolean nDialog;
	
	//保存文件名（保存名）
	private String saveFileName;
	
	
	/**
	 * The Boolean fields are boxed and start as null, so unboxing an unset getter such as
	 * getnDialog throws a NullPointerException.
	 */
	public Boolean getnDialog() {
		return nDialog;
	}
	public void setnDialog(Boolean nDialog) {
		this.nDialog = nDialog;
	}
	public Boolean getdDialog() {
		return dDialog;
	}
	public void setdDialog(Boolean dDialog) {
		this.dDialog = dDialog;
	}
	public Boolean getiDialog() {
		return iDialog;
	}
	public void setiDialog(Boolean iDialog) {
		this.iDialog = iDialog;
	}
	/**
	 * Returns null until setForce has been called.
	 */
	public Boolean getForce() {
		return force;
	}
	public void setForce(Boolean force) {
		this.force = force;
	}
	public Boolean getInstall() {
		return install;
	}
	public void setInstall(Boolean install) {
		this.install = install;
	}
	public Boolean getExit() {
		return exit;
	}
	public void setExit(Boolean exit) {
		this.exit = exit;
	}
	public String getFileRoot() {
		return fileRoot;
	}
	public void setFileRoot(String fileRoot) {
		this.fileRoot = fileRoot;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getFileTitle() {
		return fileTitle;
	}
	public void setFileTitle(String fileTitle) {
		this.fileTitle = fileTitle;
	}
	public String getFileMessage() {
		return fileMessage;
	}
	public void setFileMessage(String fileMessage) {
		this.fileMessage = fileMessage;
	}
	/**
	 * Kept separate from fileName, which the field comment marks as the file name with its suffix
	 * rather than the saved name.
	 */
	public String getSaveFileName() {
		return saveFileName;
	}
	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}
	public boolean isInterceptFlag() {
		return interceptFlag;
	}
	public void setInterceptFlag(boolean interceptFlag) {
		this.interceptFlag = interceptFlag;
	}
}
