package com.melroren.airklass.log.api;

import l.c.u;

import n.x;

/**
 * Sends client log messages to the server.
 */
public interface LogService {
    /**
     * The message and the calling class name are joined into one string before sending.
     */
    u<x> postLog2(String logMessage, String calledClassName);
}
