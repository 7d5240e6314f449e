package com.melroren.airklass.api.response.agreement;

import com.melroren.airklass.api.response.BaseResponse;

/**
 * Answer of POST /api/v1/agreement; only the result code is read.
 */
public final class SetAgreementResponse extends BaseResponse {
}
