package com.melroren.airklass.purchase.result;

/**
 * 영수증 확인 결과의 공통 타입입니다.
 */
public interface ReceiptResult {
}
