/*
 * Stand-in for the FN plug-in framework's product (order) bean (lanvelor FN host); the voice
 * plug-in's pay hook takes it but reads nothing from it.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNProduct {
}
