/*
 * Plain package-private holder with no behaviour: a count and index, profile state, settings node,
 * loaded-data entry, and many text and boolean fields filled and read by other classes.
 */
package com.milerel.kclientlibv50;

public class ConnectionSettings
	{
	int count;
	ProfileState profileState;
	SettingsNode settingsNode;
	CDadosCarregados.LoadedDataEntry loadedDataEntry;
	String titleText;

	String bodyText;
	String secondaryText;
	String tertiaryText;
	String quaternaryText;
	String quinaryText;
	String senaryText;
	String septenaryText;
	String primaryText;
	int index;

	String keyText;
	boolean activeFlag;
	String labelText;

	boolean primaryFlag;

	String memberText;
	boolean thirdFlag;
	boolean fourthFlag;
	String resultText;

	boolean firstFlag;

	boolean secondFlag;

	String pathText;
	String nameText;
	}
