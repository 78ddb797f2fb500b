/*
 * Holds fixed base endpoints for the service API, image lookup, file upload and file system;
 * TATAERAAPI_URL joins HOST, projectName and the API path, ending in a query mark.
 */
package com.tormevex.diandu;

public class URLS
{	
	public static final String projectName = "serviceapi";
	public static final String HOST = "http://server.app.example/";
	public static final String TATAERAAPI_URL = HOST + projectName + "/api.s?";
	public static final String IMG_HOST_URL = "http://images.app.example/is/image.s?imageId=";
	public static final String FILEUPLOAD_URL = "http://files.app.example/filesystem/file.s";
	
	public static final String FILESYSTEM_URL = "http://files.app.example/";
}
