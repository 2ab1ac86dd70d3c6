package net.norrorel.sdk.common

/**
 * An error reported by the layer; each one reads as its own name.
 */
interface CmpError
