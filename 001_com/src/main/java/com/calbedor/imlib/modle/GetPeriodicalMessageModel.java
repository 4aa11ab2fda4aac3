package com.calbedor.imlib.modle;

public class GetPeriodicalMessageModel {
}
