// Stand-in for LiteHttp's HttpParamModel (com.litesuits.http.request.param), as the code names it:
// a marker whose non-static, non-final fields com.b.a.c_2 sends as request parameters.
package com.b.a.j.b;

import java.io.Serializable;

public interface e extends Serializable {
}
