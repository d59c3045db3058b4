// Stand-in for LiteHttp's HttpParamModel (com.litesuits.http.request.param):
// a marker whose non-static, non-final fields com.litesuits.http.LiteHttp sends as request parameters.
package com.litesuits.http.request.param;

import java.io.Serializable;

public interface HttpParamModel extends Serializable {
}
