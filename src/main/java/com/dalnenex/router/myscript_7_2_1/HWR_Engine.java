package com.dalnenex.router.myscript_7_2_1;

import android.util.Log;

import com.dalnenex.router.milador.CustomPage;
import com.dalnenex.router.milador.CustomPenStroke;
import com.dalnenex.router.milador.Form;
import com.dalnenex.router.milador.fields.FieldBase;
import com.dalnenex.router.milador.fields.ISOField;
import com.dalnenex.router.milador.fields.ISOFieldFormatted;
import com.dalnenex.router.milador.fields.InkBox;
import com.dalnenex.router.milador.mad.ISOFieldFormattedDescriptor;
import com.dalnenex.router.neopen.NeoPoint;
import com.dalnenex.router.neopen.NeoStroke;
import com.dalnenex.router.utilities.BaseLogger;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.FloatStructuredInput;
import com.evtatec.engine.InputUnit;
import com.evtatec.text.CandidateIterator;
import com.evtatec.text.RecognitionResult;
import com.evtatec.text.Resource;
import com.evtatec.text.StructuredInputRecognizer;

import java.util.ArrayList;
import java.util.List;

public class HWR_Engine {



  private static final String TAG = HWR_Engine.class.getName();

  public boolean processHWR(Form[] forms) throws Exception {

    List<FieldBase> uppercaseFieldList = new ArrayList<>();
    List<FieldBase> uppercase_digitFieldList = new ArrayList<>();
    List<FieldBase> uppercase_symbolFieldList = new ArrayList<>();
    List<FieldBase> uppercase_num_symbolFieldList = new ArrayList<>();
    List<FieldBase> alphaFieldList = new ArrayList<>();
    List<FieldBase> alpha_digitFieldList = new ArrayList<>();
    List<FieldBase> alpha_symbolFieldList = new ArrayList<>();
    List<FieldBase> alpha_symbol_digitFieldList = new ArrayList<>();
    List<FieldBase> digitFieldList = new ArrayList<>();
    List<FieldBase> numbersFieldList = new ArrayList<>();
    List<FieldBase> timeFieldlist = new ArrayList<>();
    List<FieldBase> dateDDMMYYfieldList = new ArrayList<>();
    List<FieldBase> dateMMYYfieldList = new ArrayList<>();
    List<FieldBase> dateYYMMfieldList = new ArrayList<>();
    List<FieldBase> dateYYMMDDfieldList = new ArrayList<>();

    boolean hasPenStrokes = sortFieldsByTypes(forms, uppercaseFieldList, uppercase_digitFieldList,
            uppercase_symbolFieldList, uppercase_num_symbolFieldList, alphaFieldList, alpha_digitFieldList, alpha_symbolFieldList,
            alpha_symbol_digitFieldList, digitFieldList, numbersFieldList, timeFieldlist, dateDDMMYYfieldList,
            dateMMYYfieldList, dateYYMMfieldList, dateYYMMDDfieldList);

    if (!hasPenStrokes) {
      Log.d(TAG, "processHWR - !hasPenStrokes");
      return false;
    }

    com.evtatec.engine.Engine engine = com.evtatec.engine.Engine.create(MyCertificate
            .getBytes());

    try {

      if (uppercaseFieldList.size() > 0) {
        executeStructuredRecognition(uppercaseFieldList, "uppercase", engine);
      }
      if (uppercase_digitFieldList.size() > 0) {
        executeStructuredRecognition(uppercase_digitFieldList, "upper+digit", engine);
      }
      if (uppercase_symbolFieldList.size() > 0) {
        executeStructuredRecognition(uppercase_symbolFieldList, "upper+symbol", engine);
      }
      if (uppercase_num_symbolFieldList.size() > 0) {
        executeStructuredRecognition(uppercase_num_symbolFieldList, "upper+num+sym", engine);
      }
      if (alphaFieldList.size() > 0) {
        executeStructuredRecognition(alphaFieldList, "alpha", engine);
      }
      if (alpha_digitFieldList.size() > 0) {
        executeStructuredRecognition(alpha_digitFieldList, "alpha+digit", engine);
      }
      if (alpha_symbolFieldList.size() > 0) {
        executeStructuredRecognition(alpha_symbolFieldList, "alpha+symbol", engine);
      }
      if (alpha_symbol_digitFieldList.size() > 0) {
        executeStructuredRecognition(alpha_symbol_digitFieldList, "alpha+symbol+digit", engine);
      }
      if (digitFieldList.size() > 0) {
        executeStructuredRecognition(digitFieldList, "digit", engine);
      }
      if (numbersFieldList.size() > 0) {
        executeStructuredRecognition(numbersFieldList, "numbers", engine);
      }
      if (timeFieldlist.size() > 0) {
        executeStructuredRecognition(timeFieldlist, "time", engine);
      }
      if (dateDDMMYYfieldList.size() > 0) {
        executeStructuredRecognition(dateDDMMYYfieldList, "ddmmyy", engine);
      }
      if (dateMMYYfieldList.size() > 0) {
        executeStructuredRecognition(dateMMYYfieldList, "mmyy", engine);
      }
      if (dateYYMMfieldList.size() > 0) {
        executeStructuredRecognition(dateYYMMfieldList, "yymm", engine);
      }
      if (dateYYMMDDfieldList.size() > 0) {
        executeStructuredRecognition(dateYYMMDDfieldList, "yymmdd", engine);
      }


    } finally {
      engine.dispose();
    }

    Log.d(TAG, "processHWR - completed");

    return true;

  }

  /**
   * This method reads through each CustomPage of the given array of Forms and sorts the fields by
   * recognition types. This method also verifies if the field contains penstrokes.
   *
   * @param forms Array of Forms.
   * @param uppercase_field List of uppercase fields.
   * @param uppercase_digit List of uppercase+digit fields.
   * @param uppercase_symbol List of uppercase+symbol fields.
   * @param uppercase_num_symbol List of uppercase+numbers+symbol fields.
   * @param alpha_field List of alpha fields.
   * @param alpha_digit List of alpha+digit fields.
   * @param alpha_symbol List of alpha+symbol fields.
   * @param alpha_symbol_digit List of alpha+symbol+digit fields.
   * @param digit List of digit fields.
   * @param numbers List of numbers fields.
   * @param time List of time fields.
   * @param ddmmyy List of ddmmyy fields.
   * @param mmyy List of mmyy fields.
   * @param yymm List of yymm fields.
   * @param yymmdd List of yymmdd fields.
   *
   * @return A boolean indicating if some FieldBase of a known type contains PenStrokes or not.
   */
  private boolean sortFieldsByTypes(Form[] forms, List<FieldBase> uppercase_field,
                                    List<FieldBase> uppercase_digit, List<FieldBase> uppercase_symbol,
                                    List<FieldBase> uppercase_num_symbol, List<FieldBase> alpha_field,
                                    List<FieldBase> alpha_digit, List<FieldBase> alpha_symbol,
                                    List<FieldBase> alpha_symbol_digit, List<FieldBase> digit,
                                    List<FieldBase> numbers, List<FieldBase> time,
                                    List<FieldBase> ddmmyy, List<FieldBase> mmyy, List<FieldBase> yymm,
                                    List<FieldBase> yymmdd) {

    boolean hasPenStrokes = false;

    for (Form form : forms) {
      for (CustomPage customPage : form.getPages()) {
        for (FieldBase fb : customPage.getFields()) {

          if (!fb.hasPenStrokes()) {
            continue;
          }

          String fieldType = fb.getFieldType();

          if (fieldType.equalsIgnoreCase("uppercase")) {
            uppercase_field.add(fb);
          } else if (fieldType.equalsIgnoreCase("upper+digit")) {
            uppercase_digit.add(fb);
          } else if (fieldType.equalsIgnoreCase("upper+symbol")) {
            uppercase_symbol.add(fb);
          } else if (fieldType.equalsIgnoreCase("upper+num+sym")) {
            uppercase_num_symbol.add(fb);
          } else if (fieldType.equalsIgnoreCase("alpha")) {
            alpha_field.add(fb);
          } else if (fieldType.equalsIgnoreCase("alpha+digit")) {
            alpha_digit.add(fb);
          } else if (fieldType.equalsIgnoreCase("alpha+symbol")) {
            alpha_symbol.add(fb);
          } else if (fieldType.equalsIgnoreCase("alpha+symbol+digit")) {
            alpha_symbol_digit.add(fb);
          } else if (fieldType.equalsIgnoreCase("digit")) {
            digit.add(fb);
          } else if (fieldType.equals("decimal") || fieldType.equalsIgnoreCase("numbers")) {
            numbers.add(fb);
          } else if (fieldType.equalsIgnoreCase("time")) {
            time.add(fb);
          } else if (fieldType.equalsIgnoreCase("date")) {

            ISOFieldFormatted fieldFormatted = (ISOFieldFormatted) fb;

            ISOFieldFormattedDescriptor fieldFormattedDescriptor = (ISOFieldFormattedDescriptor) fieldFormatted.
                    getFieldDesc();

            List<String> sections = fieldFormattedDescriptor.getFormatStringSections();
            String firstSection = sections.get(0);

            if (sections.size() == 3) {
              if (!firstSection.equals("dd")) {
                yymmdd.add(fb);
              } else {
                ddmmyy.add(fb);
              }
            } else if (firstSection.equals("mm")) {
              mmyy.add(fb);
            } else {
              yymm.add(fb);
            }
          } else if (!fieldType.equalsIgnoreCase("photo")) {
            // unknown types are skipped; photo fields count but are not recognized
            continue;
          }
          hasPenStrokes = true;
        }
      }
    }

    return hasPenStrokes;
  }

  private void executeStructuredRecognition(List<FieldBase> fieldsOfCertainType, String resourceType,
                                            Engine engine) throws Exception {

    // create the structured recognizer engine:
    StructuredInputRecognizer recognizer = StructuredInputRecognizer.create(engine);

    try {

      ResourceManager resourceManager = new ResourceManager();
      List<String> resourceFilesList = resourceManager.getResourcesFilePaths(resourceType);

      // Create the resource, and attach it to the recognizer engine.
      for (String resourceFilePath : resourceFilesList) {

        Log.d(TAG, "executeStructuredRecognition - resourceFilePath: " + resourceFilePath);

        Resource resource = (Resource)EngineObject.load(engine, resourceFilePath);
        recognizer.attach(resource);
        resource.dispose();
      }

      performRecognition(fieldsOfCertainType, recognizer, engine);

    } finally {
      recognizer.dispose();
    }
  }

  private void performRecognition(List<FieldBase> fieldsOfCertainType,
                                 StructuredInputRecognizer recognizer, Engine engine) {

    for (FieldBase fb : fieldsOfCertainType) {
      FloatStructuredInput structuredInput = FloatStructuredInput.create(engine);
      CandidateIterator candidateIterator = null;
      RecognitionResult result = null;

      try {
        recognizer.setSource(structuredInput);

        addAllStrokesFromField(structuredInput, fb);

        //start the recognition process.
        recognizer.run();

        result = recognizer.getResult();

        candidateIterator = result.getCandidates();

        // Use the top candidate as the field value.
        if (!candidateIterator.isAtEnd()) {
          String recognizedValue = candidateIterator.getLabel();
          recognizedValue = recognizedValue.trim();
          fb.setHWRValue(recognizedValue);
          Log.d(TAG, "performRecognition - input recognized as: " + recognizedValue);

        } else {
          Log.d(TAG, "performRecognition - unable to recognize the input");
        }

      } finally {
        // Clean up created engine objects

        if (candidateIterator != null) {
          candidateIterator.dispose();
        }
        if (result!=null) {
          result.dispose();
        }
        structuredInput.dispose();
      }

    }
  }

  private void addAllStrokesFromField(FloatStructuredInput structuredInput, FieldBase fb) {
    if (fb instanceof ISOField) {
      ISOField isoField = (ISOField) fb;

      addAllStrokesFromISOField(structuredInput, isoField);

    } else if (fb instanceof ISOFieldFormatted) {
      ISOFieldFormatted isoFieldFormatted = (ISOFieldFormatted) fb;

      List<ISOField> isoFieldList = isoFieldFormatted.getIsoFields();

      addAllStrokesFromISOField(structuredInput, isoFieldList.get(0));

      int noOfOtherIsoFields = isoFieldList.size();

      ISOFieldFormattedDescriptor fieldFormattedDescriptor = (ISOFieldFormattedDescriptor) isoFieldFormatted.
              getFieldDesc();

      char fieldSeparatorChar = fieldFormattedDescriptor.getSeparatorChar();
      String separator= "" + fieldSeparatorChar;
      for (int i = 1; i < noOfOtherIsoFields ; i++) {
          structuredInput.addString(separator);
          addAllStrokesFromISOField(structuredInput, isoFieldList.get(i));
      }
    }
  }

  private boolean addAllStrokesFromISOField(FloatStructuredInput structuredInput, ISOField isoField) {

    try {
        List<InkBox> inkBoxesList = isoField.getInkBoxes();
        boolean isNeopen = isoField.isNeoField();
        if (isNeopen) {
          for (InkBox inkBox : inkBoxesList) {
            List<NeoStroke> strokeList = inkBox.getNeoStrokes();
            structuredInput.startInputUnit(InputUnit.CHAR);

            for (NeoStroke stroke : strokeList) {
              int strokeLen = stroke.getDots().size();
              float[] xCoordinates = new float[strokeLen];
              float[] yCoordinates = new float[strokeLen];
              for (int i = 0; i < strokeLen; i++) {
                xCoordinates[i] = (float)((NeoPoint) stroke.getDots().get(i)).getX();
                yCoordinates[i] = (float)((NeoPoint) stroke.getDots().get(i)).getY();
              }
              structuredInput.addStroke(xCoordinates, yCoordinates);
            }
            structuredInput.endInputUnit(InputUnit.CHAR);
          }
        } else {

          for (InkBox inkBox: inkBoxesList) {
            List<CustomPenStroke> strokeList = inkBox.getStrokes();
            structuredInput.startInputUnit(InputUnit.CHAR);
            for (CustomPenStroke stroke : strokeList) {
              structuredInput.addStroke(stroke.getXCoordinatesFloat(), stroke.getYCoordinatesFloat());
            }
            structuredInput.endInputUnit(InputUnit.CHAR);
          }
        }

      return true;
    } catch (Exception e) {
      BaseLogger.INSTANCE.logError(TAG, " Exception occurred while assigning pen strokes to Input: "
              + e.toString() + "  Field: " + isoField.getFieldName());
      return false;
    }
  }
}
