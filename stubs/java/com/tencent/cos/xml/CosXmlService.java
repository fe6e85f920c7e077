// Stand-in for Tencent cloud storage's CosXmlService (not served here): an upload keeps the object in a
// local folder, <files dir>/cos/<region>/<bucket>/<key>, and reports success or the failure it met
// (credentials not valid now, a file that cannot be read) to the caller's listener, on its own thread.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CosXmlService {
	private final Context context;
	private final CosXmlServiceConfig config;
	private final QCloudCredentialProvider credentialProvider;

	public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
		this.context = context;
		this.config = config;
		this.credentialProvider = credentialProvider;
	}

	public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
		new Thread(() -> {
			CosXmlResult result;
			try {
				result = putObject(request);
			} catch (CosXmlClientException e) {
				listener.onFail(request, e, null);
				return;
			}
			listener.onSuccess(request, result);
		}, "cos-upload").start();
	}

	private CosXmlResult putObject(PutObjectRequest request) throws CosXmlClientException {
		if (!credentialProvider.getCredentials().isValid()) {
			throw new CosXmlClientException("the credentials are not valid now");
		}
		// Kept under the app's files folder; the real service sends the object to the COS bucket
		// instead.
		File object = new File(context.getFilesDir(), "cos/" + config.region + "/" + request.bucket + "/" + request.cosPath);
		try {
			object.getParentFile().mkdirs();
			Files.copy(new File(request.srcPath).toPath(), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new CosXmlClientException(e.toString());
		}
		// Called once, with the full length as both values; the real SDK calls it again and again
		// as the upload goes.
		if (request.progressListener != null) {
			request.progressListener.onProgress(object.length(), object.length());
		}
		return new CosXmlResult();
	}
}
