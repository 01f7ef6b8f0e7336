package com.syletor.pay.aidl;

parcelable WsUserInfoAM;
