package com.fendatro.sdk.net.http;

import java.util.List;

/**
 * 表单POST请求。OkHttpManger只发送表单文本，files不随请求上传
 */
public class PostFormRequest extends HttpRequest {

    public PostFormRequest(ParamsBean paramsBean, List<PostFormBuilder.FileInput> files) {
        super(paramsBean);
    }
}
