package com.braderio.m9ikandian.entity.httpparam;

import com.b.a.j.b.e;

/**
 * Adds no fields or methods; subclasses inherit only the e type.
 */
public class BaseParam implements e {

}
