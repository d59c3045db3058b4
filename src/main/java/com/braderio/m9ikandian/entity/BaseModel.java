package com.braderio.m9ikandian.entity;

import java.io.Serializable;

/**
 * Base of the JSON models and the database entities; Serializable so they can travel in extras.
 */
public abstract class BaseModel implements Serializable {
}
