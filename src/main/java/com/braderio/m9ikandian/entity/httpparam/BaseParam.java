package com.braderio.m9ikandian.entity.httpparam;

import com.litesuits.http.request.param.HttpParamModel;

/**
 * Adds no fields or methods; subclasses inherit only the HttpParamModel type.
 */
public class BaseParam implements HttpParamModel {

}
