package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.BankBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one BankBean for each bank_info element. Child tags that match none of the names below
 * are skipped without error. Results are read from getBeans after parsing.
 */
public class BankHandler extends DefaultHandler {
    private List<BankBean> bankBeans;
    private BankBean bankBean;
    private String tempString;
    private String valueString;

    private static final String BANK_INFO = "bank_info";

    public List<BankBean> getBeans() {
        return bankBeans;
    }

    @Override
    public void startDocument() throws SAXException {
        // The list is reset on every startDocument, so each parse starts from an empty result.
        bankBeans = new ArrayList<BankBean>();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Needs both an open bank_info record and a current child tag. Stray text and whitespace
        // between tags are therefore dropped.
        if (bankBean != null && tempString != null) {
            // One text node can arrive in several chunks, for example around an entity. Each chunk
            // is added to the element's text, and the setter gets the text so far.
            valueString += new String(ch, start, length);
            if (tempString.equals("bankClassName")) {
                bankBean.setBankClassName(valueString);
            } else if (tempString.equals("bankType")) {
                bankBean.setBankType(valueString);
            } else if (tempString.equals("bankName")) {
                bankBean.setBankName(valueString);
            } else if (tempString.equals("bankAddr")) {
                bankBean.setBankAddr(valueString);
            } else if (tempString.equals("bankTel")) {
                bankBean.setBankTel(valueString);
            } else if (tempString.equals("bankDirection")) {
                bankBean.setBankDirection(valueString);
            } else if (tempString.equals("bankDistance")) {
                // Distance, latitude and longitude are stored as raw text, with no number parsing
                // at this stage.
                bankBean.setBankDistance(valueString);
            } else if (tempString.equals("bankLat")) {
                bankBean.setBankLat(valueString);
            } else if (tempString.equals("bankLon")) {
                bankBean.setBankLon(valueString);
            }

        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        // The match uses localName, which is empty when the parser is not namespace-aware. No
        // record would then be created.
        if (localName.equals(BANK_INFO)) {
            bankBean = new BankBean();
        }
        tempString = localName;
        valueString = "";
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (BANK_INFO.equals(localName) && bankBean != null) {
            bankBeans.add(bankBean);
            bankBean = null;
        }
        // Reset after every closing tag so trailing whitespace cannot land in the last field.
        tempString = null;
    }


}
