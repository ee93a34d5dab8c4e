package anetwork.channel.aidl;

/**
 * Stand-in for a type of Alibaba's network SDK (anetwork) that its classes in Umeng's push AAR
 * lack: the error object that net.melsatia.ErrorListener receives. Nothing in the app creates one.
 */
public class c_2 {
}
