package com.calbedor.imlib.modle;

public class GetTokenModel {
}
