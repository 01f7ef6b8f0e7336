// Stand-in for the IM SDK (com.tencent.TIMFriendResult): one per id of a blacklist change; the
// code reads none of it.
package com.tencent;

public class TIMFriendResult {
}
