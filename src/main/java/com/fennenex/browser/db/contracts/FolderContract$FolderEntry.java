package com.fennenex.browser.db.contracts;
