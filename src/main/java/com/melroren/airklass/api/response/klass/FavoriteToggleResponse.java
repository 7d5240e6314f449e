package com.melroren.airklass.api.response.klass;

import com.melroren.airklass.api.response.BaseResponse;

/**
 * Answer of GET /api/v1/class/favorite; only the result code is read.
 */
public final class FavoriteToggleResponse extends BaseResponse {
}
