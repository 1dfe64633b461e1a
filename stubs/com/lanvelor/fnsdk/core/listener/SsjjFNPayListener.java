/*
 * Stand-in for the FN plug-in framework's pay listener (lanvelor FN host); the voice plug-in
 * takes it in a hook but calls nothing on it.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNPayListener {
}
