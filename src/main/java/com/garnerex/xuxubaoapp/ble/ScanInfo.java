package com.garnerex.xuxubaoapp.ble;

/**
 * 扫描到的蓝牙设备：名称和地址
 */
public class ScanInfo {
	private String name;
	private String address;

	public ScanInfo(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
