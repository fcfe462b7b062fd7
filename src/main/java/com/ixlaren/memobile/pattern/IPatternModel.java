package com.ixlaren.memobile.pattern;

import com.ixlaren.memobile.base.interfaces.IBaseModel;

/**
 * Model side of the pattern (call) screens.
 */
public interface IPatternModel extends IBaseModel {
}
