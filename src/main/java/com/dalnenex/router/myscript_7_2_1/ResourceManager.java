package com.dalnenex.router.myscript_7_2_1;

import android.content.Context;

import com.dalnenex.router.service.DestinyService;
import com.dalnenex.router.utilities.FileSystemAPI;

import java.util.ArrayList;
import java.util.List;

public class ResourceManager {

  private static final String TAG = "ResourceManager";

  private final String languagePreFix = "en_GB";

  // ak resources
  private final String ak_ISO_RESOURCE = languagePreFix + "-ak-iso.res";
  private final String ak_CUR_RESOURCE = languagePreFix + "-ak-cur.res";


  // sk types resources
  private final String sk_ALPHA_RESOURCE = languagePreFix + "-sk-alpha.res";
  private final String sk_ALPHA_SYMBOL_RESOURCE = languagePreFix + "-sk-alpha_symbol.res";
  private final String sk_ALPHA_DIGIT_RESOURCE = languagePreFix + "-sk-alpha_digit.res";
  private final String sk_ALPHA_NUM_SYMBOL_RESOURCE = languagePreFix + "-sk-alpha_num_symbol.res";

  private final String sk_DIGIT_RESOURCE = languagePreFix + "-sk-digit.res";
  private final String sk_NUMBERS_RESOURCE = languagePreFix + "-sk-numbers.res";

  // sk types resources
  private final String sk_UPPERCASE_RESOURCE = languagePreFix + "-sk-uppercase.res";
  private final String sk_UPPERCASE_DIGIT_RESOURCE = languagePreFix + "-sk-uppercase_digit.res";
  private final String sk_UPPERCASE_SYMBOL_RESOURCE = languagePreFix + "-sk-uppercase_symbol.res";
  private final String sk_UPPERCASE_NUM_SYMBOL_RESOURCE = languagePreFix + "-sk-uppercase_num_symbol.res";

  // lk resources
  private final String lk_TIMEHHMM_RESOURCE = languagePreFix + "-lk-timeHHMM.res";
  private final String lk_DATEDDMMYY_RESOURCE = languagePreFix + "-lk-dateDDMMYY.res";
  private final String lk_DATEMMYY_RESOURCE = languagePreFix + "-lk-dateMMYY.res";
  private final String lk_DATEYYMM_RESOURCE = languagePreFix + "-lk-dateYYMM.res";
  private final String lk_DATEYYMMDD_RESOURCE = languagePreFix + "-lk-dateYYMMDD.res";


  public List<String> getResourcesFilePaths(String fieldType) throws Exception {

    List<String> resourceFilePathsList= new ArrayList<>();

    FileSystemAPI fsAPI = FileSystemAPI.getInstance();

    Context context = DestinyService.getDestinyServiceInstance();

    String fileDirPath = fsAPI.getResourceDirPath(context);

    resourceFilePathsList.add(fileDirPath + ak_ISO_RESOURCE);

    if (fieldType.equalsIgnoreCase("uppercase")) {
      resourceFilePathsList.add(fileDirPath + sk_UPPERCASE_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("upper+digit")) {
      resourceFilePathsList.add(fileDirPath + sk_UPPERCASE_DIGIT_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("upper+symbol")) {
      resourceFilePathsList.add(fileDirPath + sk_UPPERCASE_SYMBOL_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("upper+num+sym")) {
      resourceFilePathsList.add(fileDirPath + sk_UPPERCASE_NUM_SYMBOL_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("alpha")) {
      resourceFilePathsList.add(fileDirPath + sk_ALPHA_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("alpha+symbol")) {
      resourceFilePathsList.add(fileDirPath + sk_ALPHA_SYMBOL_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("alpha+digit")) {
      resourceFilePathsList.add(fileDirPath + sk_ALPHA_DIGIT_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("alpha+symbol+digit")) {
      resourceFilePathsList.add(fileDirPath + sk_ALPHA_NUM_SYMBOL_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("digit")) {
      resourceFilePathsList.add(fileDirPath + sk_DIGIT_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("numbers")) {
      resourceFilePathsList.add(fileDirPath + sk_NUMBERS_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("time")) {
      resourceFilePathsList.add(fileDirPath + lk_TIMEHHMM_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("ddmmyy")) {
      resourceFilePathsList.add(fileDirPath + lk_DATEDDMMYY_RESOURCE);
    } else if (fieldType.equals("mmyy")) {
      resourceFilePathsList.add(fileDirPath + lk_DATEMMYY_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("yymm")) {
      resourceFilePathsList.add(fileDirPath + lk_DATEYYMM_RESOURCE);
    } else if (fieldType.equalsIgnoreCase("yymmdd")) {
      resourceFilePathsList.add(fileDirPath + lk_DATEYYMMDD_RESOURCE);
    }

    return resourceFilePathsList;
  }


}
