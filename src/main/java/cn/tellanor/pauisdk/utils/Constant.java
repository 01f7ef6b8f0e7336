package cn.tellanor.pauisdk.utils;

/** The SDK's constants (PaActivity implements it; none are used yet). */
public interface Constant {
}
